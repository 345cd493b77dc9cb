/*
 * Binds a course category tile that shows courseTypeName on a rounded background whose color
 * depends on the row. Taps are reported to an optional listener instead of navigating directly.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.CourseCategory;

public class OrgCategoryDataHolder extends DataHolder {

    public OrgCategoryDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_org_category, null);
        TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
        return new GenericViewHolder(itemView, tvName);
    }

    @Override
    public void onBindView(final Context context, GenericViewHolder holder, final int position, Object data) {
        TextView tvName = (TextView) holder.getParams()[0];

        // The item's root background must be a GradientDrawable; mutate() lets each tile hold its
        // own color.
        GradientDrawable mGroupDrawable = (GradientDrawable) holder.itemView.getBackground().mutate();

        final CourseCategory category = (CourseCategory) data;

        tvName.setText(category.courseTypeName);

        String color = "#EEFAFE";

        // The total category gets its own highlight. Other tiles cycle through colors by position
        // - 1, so positions 1 and 4 give #EEFAFE, 2 gives #EAFDFE and 3 gives #FFF0EA. A non-total
        // item at position 0 gives index -1; because -1 % 4 is -1 in Java, no branch matches and
        // the default stays.
        if (category.isTotal) {
            color = "#feca00";
        } else {
            int index = position - 1;
            if (index % 4 == 0) {
                color = "#EEFAFE";
            } else if (index % 4 == 1) {
                color = "#EAFDFE";
            } else if (index % 4 == 2) {
                color = "#FFF0EA";
            } else if (index % 4 == 3) {
                color = "#EEFAFE";
            }
        }

        mGroupDrawable.setColor(Color.parseColor(color));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mListener != null) {
                    mListener.onItemListener(category);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemListener(CourseCategory category);
    }

    /**
     * Set by the owner through setOnItemClickListener. It is read at tap time, so a listener set
     * after binding still receives clicks.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
