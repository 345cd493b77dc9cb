/*
 * Builds and binds one row of a FilterChildCategory list. onCreateView inflates the row, tags it
 * with a ViewHolder that holds the name label, binds it through onUpdateView and sets a fixed
 * height from a dimension resource. Later rebinds go through onUpdateView alone, which shows the
 * child type name.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.ViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.FilterChildCategory;

public class SearchRightDataHolder extends DataHolder2 {

    public SearchRightDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context,int position, Object data) {
        // Inflating without a parent drops the root's layout params, which is why a fixed height
        // is set below.
        View item=LayoutInflater.from(context).inflate(R.layout.item_search_right, null);
        TextView tvName= (TextView) item.findViewById(R.id.tvName);
        ViewHolder holder=new ViewHolder(tvName);
        item.setTag(holder);
        onUpdateView(context,position,item, data);
        int h=context.getResources().getDimensionPixelSize(R.dimen.item_search_right_height);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        return item;
    }

    @Override
    public void onUpdateView(Context context,int position,View view, Object data) {
        ViewHolder holder= (ViewHolder) view.getTag();
        View[] views=holder.getParams();
        TextView tvName= (TextView) views[0];
        FilterChildCategory childCategory= (FilterChildCategory) data;
        tvName.setText(childCategory.courseChildTypeName);
    }
}
