/*
 * Binds a "more" row that shows no data of its own; its only behavior is the click. Depending on
 * the runtime type of the bound object, the click opens either the teacher page or the
 * organization page in GenericActivity, passing isLookAllCourse as 1.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Org;
import com.mellenix.bxbf.manager.entity.Teacher;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.org.OrgDetailFragment;
import com.mellenix.bxbf.module.org.TeacherDetailFragment;

public class OrgCourseMoreDataHolder extends DataHolder {

    public OrgCourseMoreDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_org_course_more, null);
        // Inflating with a null parent drops the layout root's own size attributes, so the row is
        // given full-width, wrap-content RecyclerView params here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // No child views are kept, since onBindView binds nothing visible.
        return new GenericViewHolder(itemView);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, final Object data) {


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type check runs at tap time on the captured data. A Teacher goes to
                // TeacherDetailFragment with its teacherId. Anything else is cast to Org, so data
                // must be one of these two types or the click throws ClassCastException.
                if (data instanceof Teacher) {
                    Teacher teacher = (Teacher) data;
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = TeacherDetailFragment.class.getSimpleName();
                    action.put("teacherId", teacher.teacherId);
                    // Both branches pass isLookAllCourse as 1 alongside the id, so the target page
                    // receives the same flag whichever type was bound.
                    action.put("isLookAllCourse", 1);
                    intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                    intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "老师主页");
                    context.startActivity(intent);
                } else {
                    Org org = (Org) data;
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = OrgDetailFragment.class.getSimpleName();
                    action.put("schoolId", org.schoolId);
                    action.put("isLookAllCourse", 1);
                    intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                    intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "机构主页");
                    context.startActivity(intent);
                }
            }
        });

    }
}
