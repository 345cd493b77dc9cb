package com.quavilio.ui.wheelview;

/**
 * Wheel item click listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked
 * <ul>
 * <li> New Wheel position is set
 * <li> Wheel View is scrolled
 * <ul>
 * 每当点击轮子时,就会调用onItemClicked（）方法。
 */

public interface OnWheelClickedListener {
	
	/**
	 * Callback method to be invoked when current item clicked
	 * 单击当前项时要调用的回调方法
	 * @param wheel the wheel view
	 * 滚轮视图
	 * @param itemIndex the index of clicked item
	 *     点击项目的索引
	 */
	
	void onItemClicked(WheelView wheel, int itemIndex);
}
