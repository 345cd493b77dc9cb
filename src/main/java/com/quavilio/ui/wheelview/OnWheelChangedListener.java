package com.quavilio.ui.wheelview;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 * 
 *  当当前轮位置改变时,会调用onChanged（）方法
 * 
 * New Wheel position is set
 * 新的Wheel position被设置
 */

public interface OnWheelChangedListener {
	
	/**
	 * Callback method to be invoked when current item changed
	 * 当当前项目更改时被调用的回调方法
	 * @param wheel the wheel view whose state has changed
	 *     状态已经改变的wheel view
	 * @param oldValue the old value of current item
	 *     当前项目的旧值
	 * @param newValue the new value of current item
	 *     当前项目的新值
	 */

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
