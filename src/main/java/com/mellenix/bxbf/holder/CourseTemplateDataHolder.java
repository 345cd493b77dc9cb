/*
 * Renders one payment plan of a course as a fixed-height selectable row. onCreateView inflates the
 * row and keeps three text views in a GenericViewHolder, and onBindView fills them by index from a
 * CourseTemplate. The row's background follows the template's isCheck flag. A tap only passes the
 * template to the listener given at construction, so the selection changes on screen only after
 * the caller updates isCheck and binds the row again.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.CourseTemplate;

public class CourseTemplateDataHolder extends DataHolder {

    /**
     * Receives every row click; it is the only way a selection leaves this holder.
     */
    private OnItemClickListener mListener;

    public CourseTemplateDataHolder(Object data, OnItemClickListener listener) {
        // The view type is fixed at 0 for every template row.
        super(data, 0);
        this.mListener = listener;
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_course_template, null);
        TextView tvPrice = (TextView) item.findViewById(R.id.tvPrice);
        TextView tvBatch = (TextView) item.findViewById(R.id.tvBatch);
        TextView tvCycle = (TextView) item.findViewById(R.id.tvCycle);

        // The row is inflated without a parent, so it gets explicit RecyclerView layout params:
        // full width and the height from item_course_template_height.
        int h = context.getResources().getDimensionPixelSize(R.dimen.item_course_template_height);
        item.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        return new GenericViewHolder(item, tvPrice, tvBatch, tvCycle);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, int position, Object data) {
        View[] views = holder.getParams();
        TextView tvPrice = (TextView) views[0];
        TextView tvBatch = (TextView) views[1];
        TextView tvCycle = (TextView) views[2];
        final CourseTemplate courseTemplate = (CourseTemplate) data;

        String rmb = context.getResources().getString(R.string.rmb);
        tvPrice.setText(rmb + Tools.formatInteger(courseTemplate.courseFirstPrice));
        // Example: batchPrice 100 and cycleCount 3 give the rmb string followed by "100x3批".
        tvBatch.setText(rmb + courseTemplate.batchPrice + "x" + courseTemplate.cycleCount + "批");
        // Example: paymentDay 30 gives "每30天".
        tvCycle.setText("每" + courseTemplate.paymentDay + "天");
        // Both branches set a background, so a reused row never keeps the selected look of another
        // template.
        if (courseTemplate.isCheck) {
            holder.itemView.setBackgroundResource(R.drawable.item_course_template_bg_pressed_shape);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_course_template_bg_normal_shape);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClickListener(courseTemplate);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClickListener(CourseTemplate courseTemplate);
    }
}
