/*
 * Supplies a fixed placeholder row for a GenericAdapter list. onCreateView inflates a layout that
 * spans the row's width, and onBindView does nothing, so the data and type are only passed to the
 * DataHolder constructor.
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
 * 没有签到记录时的占位行
 */
public class MyCourseDetailEmptyDataHolder extends DataHolder {

    public MyCourseDetailEmptyDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        // Inflated with no parent, so the RecyclerView layout params are set by hand.
        View item = LayoutInflater.from(context).inflate(R.layout.item_my_course_detail_empty, null);
        item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new GenericViewHolder(item);
    }

    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }
}
