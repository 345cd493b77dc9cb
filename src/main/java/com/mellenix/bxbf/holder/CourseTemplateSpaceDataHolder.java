/*
 * Supplies a blank white spacer row of fixed height for the course template list. All of its work
 * happens in onCreateView; binding has nothing to set, because the row has no content.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;

public class CourseTemplateSpaceDataHolder extends DataHolder {

    public CourseTemplateSpaceDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_main_space, null);
        item.setBackgroundColor(Color.parseColor("#ffffff"));
        int h = context.getResources().getDimensionPixelSize(R.dimen.item_main_space_height);
        // Explicit RecyclerView params are needed because the view is inflated without a parent;
        // the height comes from item_main_space_height.
        item.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        return new GenericViewHolder(item);
    }

    /**
     * Left empty on purpose, since the spacer shows no data and looks the same at every position.
     */
    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }
}
