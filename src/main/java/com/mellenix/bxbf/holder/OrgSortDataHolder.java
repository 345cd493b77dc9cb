/*
 * Builds and updates a plain-text sort option row for an adapter that works with raw views. The
 * public isCheck flag, set by the owner, picks the text color.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.ViewHolder;
import com.mellenix.bxbf.R;

public class OrgSortDataHolder extends DataHolder2 {

    public OrgSortDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_org_sort, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ViewHolder holder = new ViewHolder(tvName);
        // The ViewHolder is stored as the view's tag, and onUpdateView reads it back. Views passed
        // to onUpdateView must therefore come from onCreateView.
        view.setTag(holder);
        // A newly created view is bound right away, so onCreateView alone returns a filled row.
        onUpdateView(context, position, view, data);
        return view;
    }

    public boolean isCheck;

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tvName = (TextView) holder.getParams()[0];

        // data must be a String.
        String name = (String) data;
        tvName.setText(name);
        if (isCheck) {
            tvName.setTextColor(Color.parseColor("#ffbb3f"));
        } else {
            tvName.setTextColor(Color.parseColor("#666666"));
        }
    }
}
