/*
 * Renders one sign-in record as a row of four text fields. onCreateView inflates the row and hands
 * the four TextViews to the GenericViewHolder, and onBindView reads them back by index 0 to 3 in
 * that same order, then fills them from a SignIn.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.SignIn;

/**
 * 学习进度
 */
public class MyCourseDetailProgressDataHolder extends DataHolder {

    public MyCourseDetailProgressDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_my_course_detail_progress, null);
        final TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
        final TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
        final TextView tvSignStatus = (TextView) v.findViewById(R.id.tvSignStatus);
        final TextView tvDes = (TextView) v.findViewById(R.id.tvDes);


        return new GenericViewHolder(v, tvDate, tvTime, tvSignStatus, tvDes);
    }

    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
        // The indices follow the argument order used at creation: date, time, status title, then
        // result. Reordering either side puts values in the wrong fields.
        View[] views = holder.getParams();
        TextView tvDate = (TextView) views[0];
        TextView tvTime = (TextView) views[1];
        TextView tvSignStatus = (TextView) views[2];
        TextView tvDes = (TextView) views[3];
        // The row's data must be a SignIn. Its strings are shown exactly as given.
        SignIn signIn = (SignIn) data;
        tvDate.setText(signIn.signDate);
        tvTime.setText(signIn.signTime);
        tvSignStatus.setText(signIn.title);
        tvDes.setText(signIn.signResult);

    }
}
