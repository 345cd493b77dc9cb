/*
 * Supplies a static title row of fixed height. Its content comes entirely from the item_main_title
 * layout.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.mellenix.bxbf.R;

/**
 * 标题
 */
@SuppressWarnings("unchecked")
public class MainTitleDataHolder extends DataHolder {
    public MainTitleDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_main_title, null);

        int h = context.getResources().getDimensionPixelSize(R.dimen.item_main_title_height);
        // Inflating with a null parent leaves no root params. Full-width AbsListView params with
        // the item_main_title_height height are set so the row gets its intended size.
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

        return new GenericViewHolder(item);
    }

    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }
}
