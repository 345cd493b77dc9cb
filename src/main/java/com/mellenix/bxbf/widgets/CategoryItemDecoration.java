package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellenix.bxbf.R;

/**
 * Even gaps between the cells of the category grid: the same space between columns (none at the
 * outer edges) and between rows.
 */
public class CategoryItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public CategoryItemDecoration(Context context) {
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.shell_category_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        if (position >= spanCount) {
            outRect.top = mSpace;
        }
    }
}
