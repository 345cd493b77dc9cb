/*
 * Makes a ViewPager share drags with its parent. On touch down it asks the parent not to
 * intercept. Once a move passes the touch slop, it hands the gesture back if the move is mostly
 * vertical or pushes past the first or last page. Both onInterceptTouchEvent and onTouchEvent feed
 * judgeTouchEvent, and mLastMotionX set to -1 limits that decision to once per gesture.
 */
package com.quavilio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class MyViewPager extends ViewPager {
	/**
	 * -1 means no decision is pending. judgeTouchEvent sets it back to -1 after its first
	 * decision, so later moves in the same gesture are ignored.
	 */
	private float mLastMotionX = -1;
	private float mLastMotionY = -1;
	private int mTouchSlop;

	public MyViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// Parent interception is blocked from the start of every gesture, until
			// judgeTouchEvent releases it.
			requestParentDisallowInterceptTouchEvent(true);
		}
		judgeTouchEvent(ev);
		return b;
	}

	/**
	 * 重写触摸事件(拦截onInterceptTouchEvent后，所有的事件由本身的onTouchEvent处理，得重写)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = super.onTouchEvent(ev);
		judgeTouchEvent(ev);
		return b;
	}

	// 判断滑动事件
	private void judgeTouchEvent(MotionEvent ev) {
		if ((mLastMotionX != -1) && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float x = ev.getX();
			float y = ev.getY();
			float xFloat = x - mLastMotionX;
			float yFloat = y - mLastMotionY;

			float xDistence = Math.abs(xFloat);
			float yDistence = Math.abs(yFloat);
			if (xDistence > mTouchSlop || yDistence > mTouchSlop) {
				mLastMotionX = -1;
				if (xDistence != 0) {
					// The angle of the move from horizontal, e.g. dx 30 and dy 20 give about 33.7
					// degrees, which counts as horizontal.
					double degrees = Math.toDegrees(Math.atan(yDistence
							/ xDistence));
					if (degrees <= 45) {
						int curItem = getCurrentItem();
						int lastItem;
						// With no adapter, the last index is taken as 0, the same as the first.
						if (getAdapter() == null) {
							lastItem = 0;
						} else {
							lastItem = getAdapter().getCount() - 1;
						}
						// Dragging right on the first page or left on the last page returns the
						// gesture to the parent. Other horizontal drags stay with the pager.
						if (curItem == 0 && xFloat > 0) {
							requestParentDisallowInterceptTouchEvent(false);
						} else if (curItem == lastItem && xFloat < 0) {
							requestParentDisallowInterceptTouchEvent(false);
						}
					} else {
						requestParentDisallowInterceptTouchEvent(false);
					}
				} else {
					requestParentDisallowInterceptTouchEvent(false);
				}
			}
		}
	}

	private void requestParentDisallowInterceptTouchEvent(
			boolean disallowIntercept) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}
}
