package com.quavilio.ui.adapterview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that keeps the row's child views, in the order given, for onBindView.
 */
public class GenericViewHolder extends RecyclerView.ViewHolder {
    private View[] mParams;

    public GenericViewHolder(View itemView, View... params) {
        super(itemView);
        this.mParams = params;
    }

    public View[] getParams() {
        return mParams;
    }
}
