package com.quavilio.ui.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 * 轮子view adapter接口
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count   获取项目数
	 * @return the count of wheel items
	 * 轮项目的数目
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.  	
	 * 通过索引获取一个轮子地形
	 * @param index the item index
	 *    项目索引
	 * @param convertView the old view to reuse if possible
	 *     旧视图可以重用
	 * @param parent the parent that this view will eventually be attached to
	 *     最终连接到此视图的父级
	 * @return the wheel item View
	 */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Gets a empty item view
     * 获取一个空的项目视图
     *
     * @param convertView the old view to reuse if possible
     * 旧视图,如果可以的话,重用
     * @param parent the parent that this view will eventually be attached to
     * 最终会附加到此视图的父级
     * @return the empty item View
     */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * <br>注册一个观察者，当对此适配器使用的数据发生更改时调用
	 * @param observer the object that gets notified when the data set changes.
	 * 对象在数据集更改时得到通知。
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * <br>取消注册先前已通过此注册的观察程序适配器	
	 * @param observer the object to unregister.
	 * 要取消注册的对象
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
