/*
 * Renders one first-level course category as a list item. onCreateView inflates the layout, keeps
 * the name and arrow views in a ViewHolder stored as the view's tag, and then fills the item
 * through onUpdateView. Because onUpdateView gets its views from that tag, it only works on views
 * made by onCreateView.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.ViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.FilterCategory;

public class CourseFirstCategoryDataHolder extends DataHolder2 {
    public CourseFirstCategoryDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_course_first_category, null);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        ImageView ivArrow = (ImageView) item.findViewById(R.id.ivArrow);
        ViewHolder holder = new ViewHolder(tvName, ivArrow);

        // The tag has to be set before the onUpdateView call below, which reads the holder back
        // from it.
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] mViews = holder.getParams();
        TextView tvName = (TextView) mViews[0];
        ImageView ivArrow = (ImageView) mViews[1];
        FilterCategory category = (FilterCategory) data;

        tvName.setText(category.courseParentTypeName);
        // Both branches set the arrow's visibility and the text colour, so a reused view never
        // keeps the selection look of an earlier category.
        if (category.isCheck) {
            ivArrow.setVisibility(View.VISIBLE);
            tvName.setTextColor(Color.parseColor("#f5a623"));
        } else {
            ivArrow.setVisibility(View.GONE);
            tvName.setTextColor(Color.parseColor("#666666"));
        }
    }
}
