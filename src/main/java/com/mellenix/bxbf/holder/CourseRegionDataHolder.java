/*
 * Renders one area as a selectable item for filtering by region. onCreateView inflates the layout,
 * stores the name view in a ViewHolder tag, and fills it through onUpdateView. onUpdateView shows
 * a selected area with a matching orange outline and text, and an unselected one with a light grey
 * outline and grey text.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.ViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Area;

public class CourseRegionDataHolder extends DataHolder2 {

    public CourseRegionDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_course_region, null);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        ViewHolder holder = new ViewHolder(tvName);
        // The tag has to be in place before onUpdateView runs, because that method takes the name
        // view from it.
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tvName = (TextView) holder.getParams()[0];
        Area area = (Area) data;
        tvName.setText(area.areaName);
        // Assumes the layout's root background is a GradientDrawable, or this cast throws.
        // Its stroke is changed on a mutated copy; each bind sets both states.
        GradientDrawable mGroupDrawable = (GradientDrawable) view.getBackground().mutate();
        // setStroke's width of 1 is in pixels, so the outline stays one pixel wide on any screen
        // density.
        if (area.isCheck) {
            mGroupDrawable.setStroke(1, Color.parseColor("#ffbb3f"));
            tvName.setTextColor(Color.parseColor("#ffbb3f"));
        } else {
            mGroupDrawable.setStroke(1, Color.parseColor("#ebebeb"));
            tvName.setTextColor(Color.parseColor("#666666"));
        }
    }
}
