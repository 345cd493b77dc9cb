/*
 * Lets the caller react once when the user swipes left on the page at index 3, while ViewPager
 * still pages as usual.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 新特性引导View
 * 
 */
public class GuideViewPager extends ViewPager {

	private int mStartX = 0;
	private OnPagerListener mListener;
	private boolean isStart;

	public GuideViewPager(Context context) {
		super(context);
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			int curX = (int) ev.getX();
			// A leftward drag of more than 62 px counts. Down at 500 and up at 420 gives 80 and
			// fires; up at 450 gives 50 and does not.
			if (mStartX - curX > 62) {
				int curPage = getCurrentItem();

				if (mListener != null && curPage == 3 && !isStart) {
					mListener.onPagerListener();
					// Latches, so the listener fires at most once; it is never reset.
					isStart = true;
				}
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	public void setOnPagerListener(OnPagerListener listener) {
		mListener = listener;
	}

	public interface OnPagerListener {
		void onPagerListener();
	}
}
