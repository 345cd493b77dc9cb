/*
 * Shows one of the user's courses as a row with its logo, name, a coloured status label and a code
 * icon. onCreateView looks up the four views once, and onBindView reads them back by index to fill
 * them from a MyCourse. Tapping the row opens the course's detail screen in GenericActivity, keyed
 * by its orderId.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.MyCourse;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.mine.MyCourseDetailFragment;

@SuppressWarnings("unchecked")
public class MyCourseChildDataHolder extends DataHolder {

    public MyCourseChildDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_my_course_child, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) item.findViewById(R.id.ivIcon);
        TextView tvCourseName = (TextView) item.findViewById(R.id.tvCourseName);
        TextView tvStatus = (TextView) item.findViewById(R.id.tvStatus);
        ImageView ivCode = (ImageView) item.findViewById(R.id.ivCode);

        return new GenericViewHolder(item, ivIcon, tvCourseName, tvStatus, ivCode);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        // The indexes follow the order the views were passed to GenericViewHolder in onCreateView:
        // icon, name, status, code.
        View[] views = holder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) views[0];
        TextView tvCourseName = (TextView) views[1];
        TextView tvStatus = (TextView) views[2];
        ImageView ivCode = (ImageView) views[3];

        final MyCourse course = (MyCourse) data;
        Tools.setImage(ivIcon, course.courseLogo);
        tvCourseName.setText(course.courseName);
        // Hidden on every bind and shown again only for status 1, so a reused row never keeps the
        // icon from an earlier course.
        ivCode.setVisibility(View.GONE);

        // Statuses 1 to 6 each set their own text and colour. For any other value, the status text
        // and colour are left as the row last had them.
        if (course.courseStatus == 1) {
            tvStatus.setText("正常");
            tvStatus.setTextColor(Color.parseColor("#666666"));
            ivCode.setVisibility(View.VISIBLE);
        } else if (course.courseStatus == 2) {
            tvStatus.setText("已逾期");
            tvStatus.setTextColor(Color.parseColor("#f85f30"));
        } else if (course.courseStatus == 3) {
            tvStatus.setText("已学完");
            tvStatus.setTextColor(Color.parseColor("#ff9f00"));
        } else if (course.courseStatus == 4) {
            tvStatus.setText("已取消");
            tvStatus.setTextColor(Color.parseColor("#666666"));
        } else if (course.courseStatus == 5) {
            tvStatus.setText("课时不足");
            tvStatus.setTextColor(Color.parseColor("#f85f30"));
        } else if (course.courseStatus == 6) {
            tvStatus.setText("课程到期");
            tvStatus.setTextColor(Color.parseColor("#666666"));
        }

        // The listener captures this bind's course, so a reused row opens the detail screen for
        // the orderId it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = MyCourseDetailFragment.class.getSimpleName();
                action.put("orderId", course.orderId);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "我的课程");
                context.startActivity(intent);
            }
        });
    }
}
