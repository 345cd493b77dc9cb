/*
 * Same binding as OneDataHolder: it casts the holder's first param to TextView and the bound
 * object to OrgItem, then shows the name. onCreateView returns null.
 */
package com.quavilio.test;

import android.content.Context;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;

public class TwoDataHolder extends DataHolder {

    public TwoDataHolder(Object data, int viewType) {
        super(data, viewType);
    }

    @Override
    public GenericViewHolder onCreateView(Context context) {
        return null;
    }

    @Override
    public void onBindView(Context context, GenericViewHolder genericViewHolder, int position, Object o) {
        // Requires a holder whose first param is a TextView; otherwise the cast throws.
        TextView textView = (TextView) genericViewHolder.getParams()[0];
        OrgItem orgItem = (OrgItem) o;
        textView.setText(orgItem.name);
    }

}
