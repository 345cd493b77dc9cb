package com.quavilio.ui.adapterview;

import android.view.View;

/**
 * The child views of a DataHolder2 row, in the order given; the row keeps it as its view tag.
 */
public class ViewHolder {
    private View[] mParams;

    public ViewHolder(View... views) {
        this.mParams = views;
    }

    public View[] getParams() {
        return mParams;
    }
}
