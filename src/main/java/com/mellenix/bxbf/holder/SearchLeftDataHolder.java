/*
 * Builds and binds one row of a FilterCategory list. onCreateView inflates the row, stores its
 * marker image and name label in a ViewHolder tag, and fixes the row height from a dimension
 * resource. It then calls onUpdateView, which also handles later rebinds: it styles the row from
 * isCheck and then shows the category's parent type name.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.ViewHolder;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.FilterCategory;

public class SearchLeftDataHolder extends DataHolder2 {

    /**
     * Read only during binding, so a change appears only after the row is bound again.
     */
    public boolean isCheck;

    public SearchLeftDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context,int position, Object data) {
        // With a null parent the root's XML layout params are dropped, so explicit AbsListView
        // params are set below.
        View item=LayoutInflater.from(context).inflate(R.layout.item_search_left, null);
        ImageView ivLine= (ImageView) item.findViewById(R.id.ivLine);
        TextView tvName= (TextView) item.findViewById(R.id.tvName);
        ViewHolder holder=new ViewHolder(ivLine,tvName);
        item.setTag(holder);
        int h=context.getResources().getDimensionPixelSize(R.dimen.item_search_left_height);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        onUpdateView(context,position,item, data);
        return item;
    }

    @Override
    public void onUpdateView(Context context,int position,View view, Object data) {
        // Indices follow the constructor order used in onCreateView: views[0] is the marker and
        // views[1] is the name.
        ViewHolder holder= (ViewHolder) view.getTag();
        View[] views=holder.getParams();
        ImageView ivLine= (ImageView) views[0];
        TextView tvName= (TextView) views[1];
        if(isCheck){
            ivLine.setVisibility(View.VISIBLE);
            tvName.setTextColor(Color.parseColor("#f5a623"));
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            ivLine.setVisibility(View.GONE);
            tvName.setTextColor(Color.parseColor("#666666"));
            view.setBackgroundColor(Color.parseColor("#f8f8fa"));
        }
        FilterCategory category= (FilterCategory) data;
        tvName.setText(category.courseParentTypeName);
    }

}
