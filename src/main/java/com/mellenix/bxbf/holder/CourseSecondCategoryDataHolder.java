/*
 * Renders one second-level course category as a list item whose text colour marks whether it is
 * selected. onCreateView inflates the layout, stores the name view in a ViewHolder tag, and fills
 * it through onUpdateView, which reads the view back from that tag.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.ViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.FilterChildCategory;

public class CourseSecondCategoryDataHolder extends DataHolder2 {

    public CourseSecondCategoryDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_course_second_category, null);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        ViewHolder holder = new ViewHolder(tvName);
        // The tag has to be set before onUpdateView, which takes the name view from it.
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tvName = (TextView) holder.getParams()[0];
        FilterChildCategory category = (FilterChildCategory) data;
        tvName.setText(category.courseChildTypeName);
        // Both branches set the colour, so a reused view does not keep an earlier selection
        // colour.
        if (category.isCheck) {
            tvName.setTextColor(Color.parseColor("#f5a623"));
        } else {
            tvName.setTextColor(Color.parseColor("#666666"));
        }
    }
}
