/*
 * Supplies a blank spacer row of fixed height, with no bound data.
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
 * 占位
 */
@SuppressWarnings("unchecked")
public class MainSpaceDataHolder extends DataHolder {
    public MainSpaceDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_main_space, null);

        int h = context.getResources().getDimensionPixelSize(R.dimen.item_main_space_height);
        // Inflating without a parent drops the layout's own root params. So a full-width row with
        // the item_main_space_height height is set here, before the holder is made.
        item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, h));

        return new GenericViewHolder(item);
    }

    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }
}
