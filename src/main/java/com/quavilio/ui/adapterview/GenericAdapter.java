/*
 * Keeps the DataHolders in order, one per row, and attaches itself to each holder as it is added.
 * A row is created through the first holder in the list whose type matches, so holders of one type
 * must build interchangeable views. Binding goes to the holder at the row's own position, together
 * with that holder's data.
 */
package com.quavilio.ui.adapterview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of DataHolders: the view type of a row is its holder's type,
 * the first holder of a type creates the row view for that type, and each row's own holder binds
 * it.
 */
@SuppressWarnings("unchecked")
public class GenericAdapter extends RecyclerView.Adapter<GenericViewHolder> {
    private Context mContext;
    private List<DataHolder> mHolders = new ArrayList<>();

    public GenericAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addDataHolder(DataHolder holder) {
        // Each holder gets a reference to this adapter before it becomes visible as a row.
        holder.setAdapter(this);
        mHolders.add(holder);
        notifyItemInserted(mHolders.size() - 1);
    }

    public void addDataHolders(List<DataHolder> holders) {
        int start = mHolders.size();
        for (DataHolder holder : holders) {
            holder.setAdapter(this);
            mHolders.add(holder);
        }
        // One range notification covers the whole batch; an empty list notifies a range of zero.
        notifyItemRangeInserted(start, holders.size());
    }

    public void clearDataHolders() {
        clearDataHolders(true);
    }

    /**
     * With notify false, the caller has to send its own notification before the list next lays
     * out, or the rows shown go out of step with the data.
     */
    public void clearDataHolders(boolean notify) {
        mHolders.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * The holders themselves, not a copy.
     */
    public List<DataHolder> getData() {
        return mHolders;
    }

    public DataHolder queryDataHolder(int position) {
        return mHolders.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mHolders.get(position).getType();
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Linear search over all holders; the first match creates the view, and when no holder has
        // the type the result is null.
        for (DataHolder holder : mHolders) {
            if (holder.getType() == viewType) {
                return holder.onCreateView(mContext);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GenericViewHolder viewHolder, int position) {
        DataHolder holder = mHolders.get(position);
        // The position is the one at bind time, so a holder that keeps it sees a stale index after
        // later inserts above it.
        holder.onBindView(mContext, viewHolder, position, holder.getData());
    }

    @Override
    public int getItemCount() {
        return mHolders.size();
    }
}
