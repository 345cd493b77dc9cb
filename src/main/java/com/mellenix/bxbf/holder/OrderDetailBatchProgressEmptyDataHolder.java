/*
 * Supplies an empty end cell of fixed width for a horizontal GenericAdapter list. The width comes
 * from a dimension resource, and onBindView is empty because the cell shows no data.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;

/**
 * 分批进度两端的占位
 */
public class OrderDetailBatchProgressEmptyDataHolder extends DataHolder {

    public OrderDetailBatchProgressEmptyDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_order_detail_batch_progress_empty, null);
        // Resolved to whole pixels for the screen density. Changing this dimension resource
        // changes the gap at both ends.
        int w = context.getResources().getDimensionPixelSize(R.dimen.item_order_detail_batch_progress_space_width);
        // Fixed width at both ends of the horizontal batch strip.
        item.setLayoutParams(new RecyclerView.LayoutParams(w, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new GenericViewHolder(item);
    }

    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }
}
