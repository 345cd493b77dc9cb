package com.quavilio.ui.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() and onScrollingFinished() methods are called when wheel scrolling
 * state has changed:
 * <ul>
 * <li> New Wheel position is set
 * <li> Wheel View is scrolled 使用手指滚动
 * <ul>
 * 当滚动状态改变时调用onScrollingStarted（）和onScrollingFinished（）方法。
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started. 开始scrolling时要调用的回调方法。
	 * @param wheel the wheel view whose state has changed 状态已经改变的 wheel view whose 
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed
	 * 状态已经更改的wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
