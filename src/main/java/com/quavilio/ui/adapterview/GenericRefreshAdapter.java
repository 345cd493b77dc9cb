package com.quavilio.ui.adapterview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

/**
 * GenericAdapter that loads pages. After bindLazyLoading, reaching the end of the list loads the
 * page after the last loaded one and appends its rows; a pull on the SwipeRefreshLayout loads page
 * 1 again and replaces the rows. The LoadCallback runs off the main thread; onHandleHolder turns
 * its result into {item count, List of DataHolder} (or null for an empty page) on the main thread.
 * A page with fewer items than the page size ends the paging. While more may come, a full-width
 * loading footer follows the rows.
 */
@SuppressWarnings("unchecked")
public abstract class GenericRefreshAdapter extends GenericAdapter {

    public interface LoadCallback {
        Object onLoad(int page, int type) throws Exception;
    }

    /** Load types handed to onLoad, onHandleHolder and onFailure. */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_MORE = 2;

    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LoadCallback mCallback;
    private SwipeRefreshLayout mSwipeRefresh;
    private int mPageSize;
    /** The page last loaded; the callers load page 1 themselves. */
    private int mPage = 1;
    private boolean mNoMore;
    private boolean mFooter;
    private boolean mLoading;
    /** Set by a failed load: only a scroll by the user, not a layout, tries again. */
    private boolean mFailed;
    /** Number of the latest load; the answer of an older one is dropped. */
    private int mLoadId;

    public GenericRefreshAdapter(Context context, LoadCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    protected abstract Object[] onHandleHolder(int type, int page, Object data);

    protected abstract void onFailure(int type);

    public void bindLazyLoading(SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView, int pageSize) {
        this.mSwipeRefresh = swipeRefresh;
        this.mPageSize = pageSize;
        this.mFooter = true;
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    load(1, TYPE_REFRESH);
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!mLoading && !mNoMore && !getData().isEmpty() && (dy > 0 || !mFailed)
                        && lastVisiblePosition(rv.getLayoutManager()) >= getItemCount() - 1) {
                    load(mPage + 1, TYPE_MORE);
                }
            }
        });
    }

    /**
     * Rows that fill an empty list are a new data set: inserted above the loading footer, the list
     * would keep the footer in view and open at the end of the first page.
     */
    @Override
    public void addDataHolders(List<DataHolder> holders) {
        boolean empty = getData().isEmpty();
        super.addDataHolders(holders);
        if (empty) {
            notifyDataSetChanged();
        }
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public void setNoMore(boolean noMore) {
        this.mNoMore = noMore;
    }

    public void removeFooterView() {
        if (mFooter) {
            mFooter = false;
            notifyItemRemoved(getData().size());
        }
    }

    private void showFooterView() {
        if (!mFooter) {
            mFooter = true;
            notifyItemInserted(getData().size());
        }
    }

    private void load(final int page, final int type) {
        final int id = ++mLoadId;
        mLoading = true;
        if (type == TYPE_MORE) {
            showFooterView();
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                Exception error = null;
                try {
                    data = mCallback.onLoad(page, type);
                } catch (Exception e) {
                    error = e;
                }
                final Object result = data;
                final Exception failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == mLoadId) {
                            onLoaded(page, type, result, failure);
                        }
                    }
                });
            }
        });
    }

    private void onLoaded(int page, int type, Object data, Exception error) {
        mLoading = false;
        if (type == TYPE_REFRESH && mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        Object[] result = null;
        if (error == null) {
            try {
                result = onHandleHolder(type, page, data);
            } catch (Exception e) {
                error = e;
            }
        }
        mFailed = error != null;
        if (error != null) {
            Log.w("GenericRefreshAdapter", "loading page " + page + " failed", error);
            if (type == TYPE_MORE) {
                removeFooterView();
            }
            onFailure(type);
            return;
        }
        if (type == TYPE_REFRESH) {
            clearDataHolders();
        }
        mPage = page;
        int count = 0;
        if (result != null) {
            count = (Integer) result[0];
            addDataHolders((List<DataHolder>) result[1]);
        }
        mNoMore = count < mPageSize;
        if (mNoMore) {
            removeFooterView();
        } else {
            showFooterView();
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        int last = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        return last;
    }

    private boolean isFooter(int position) {
        return mFooter && position == getData().size();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (mFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? VIEW_TYPE_FOOTER : super.getItemViewType(position);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        FrameLayout footer = new FrameLayout(getContext());
        int padding = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A staggered grid gives the footer the whole width through its layout params.
        if (((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            footer.setLayoutParams(params);
        } else {
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new GenericViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(GenericViewHolder viewHolder, int position) {
        if (!isFooter(position)) {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * A grid gives the footer all its spans.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }
}
