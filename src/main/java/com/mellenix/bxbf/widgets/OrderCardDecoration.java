/*
 * Sets each card's horizontal offsets: a left gap on every item and a right gap only on the last,
 * so N cards get N+1 equal gaps.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellenix.bxbf.R;

/**
 * Gaps of item_order_card_space before every card of the horizontal card list and after the last.
 */
public class OrderCardDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public OrderCardDecoration(Context context) {
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.item_order_card_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace;
        // Compares the adapter position with the state's item count; with 5 items, only position 4
        // gets the right gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = mSpace;
        }
    }
}
