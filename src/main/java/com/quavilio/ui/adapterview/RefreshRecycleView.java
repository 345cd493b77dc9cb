package com.quavilio.ui.adapterview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView the refreshable lists are declared with in layouts; paging itself is done by
 * GenericRefreshAdapter.bindLazyLoading.
 */
public class RefreshRecycleView extends RecyclerView {

    public RefreshRecycleView(Context context) {
        super(context);
    }

    public RefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
