/*
 * Backs a ListView or GridView with DataHolder2 items, one per row, and signals a full data change
 * after every add or clear.
 */
package com.quavilio.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list of DataHolder2: a new row is made by its holder's
 * onCreateView, a recycled row is rebound by onUpdateView.
 */
public class GenericAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<DataHolder2> mHolders = new ArrayList<>();

    public GenericAdapter2(Context context) {
        this.mContext = context;
    }

    public void addDataHolder(DataHolder2 holder) {
        mHolders.add(holder);
        notifyDataSetChanged();
    }

    public void addDataHolders(List<DataHolder2> holders) {
        mHolders.addAll(holders);
        notifyDataSetChanged();
    }

    public void clearDataHolders() {
        mHolders.clear();
        notifyDataSetChanged();
    }

    public DataHolder2 queryDataHolder(int position) {
        return mHolders.get(position);
    }

    @Override
    public int getCount() {
        return mHolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mHolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not stay attached to items across
        // inserts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder2 holder = mHolders.get(position);
        // Without a recycled view, the holder builds and returns a new one for its data.
        if (convertView == null) {
            return holder.onCreateView(mContext, position, holder.getData());
        }
        // With one view type, the recycled view may come from any other row; the holder updates it
        // in place, and the same view is returned.
        holder.onUpdateView(mContext, position, convertView, holder.getData());
        return convertView;
    }
}
