/*
 * Binds an OrgItem's name into a TextView: the holder's first param is cast to TextView and the
 * bound object to OrgItem. onCreateView returns null, so it supplies no view of its own.
 */
package com.quavilio.test;

import android.content.Context;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;

public class OneDataHolder extends DataHolder {
    public OneDataHolder(Object data, int viewType) {
        super(data, viewType);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        return null;
    }

    @Override
    public void onBindView(Context context, GenericViewHolder genericViewHolder, int position, Object o) {
        // Throws ClassCastException unless the holder's first param is a TextView.
        TextView textView = (TextView) genericViewHolder.getParams()[0];
        OrgItem orgItem = (OrgItem) o;
        textView.setText(orgItem.name);
    }
}
