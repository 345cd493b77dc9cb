/*
 * Binds a course row with its name and a starting price, and opens the course page in
 * GenericActivity when tapped.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.org.CourseDetailFragment;

public class OrgCourseDataHolder extends DataHolder {

    public OrgCourseDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_org_course, null);
        TextView tvCourseName = (TextView) itemView.findViewById(R.id.tvCourseName);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        // onBindView reads these back by index: 0 is the name and 1 is the price.
        return new GenericViewHolder(itemView, tvCourseName, tvPrice);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views = holder.getParams();
        TextView tvCourseName = (TextView) views[0];
        TextView tvPrice = (TextView) views[1];

        final Course course = (Course) data;
        tvCourseName.setText(course.courseName);
        // The text is the rmb string resource, then firstPayment, then the suffix 起. A
        // firstPayment of 199 reads as that prefix followed by 199起.
        tvPrice.setText(context.getResources().getString(R.string.rmb) + course.firstPayment + "起");

        // The click builds an Action whose type is CourseDetailFragment's simple class name and
        // whose courseId comes from the course captured at this bind. GenericActivity receives it
        // with the title 课程主页.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = CourseDetailFragment.class.getSimpleName();
                action.put("courseId", course.courseId);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "课程主页");
                context.startActivity(intent);
            }
        });
    }
}
