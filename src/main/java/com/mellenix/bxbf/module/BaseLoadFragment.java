/*
 * Shows a loading view while a subclass loads data in the background, then rebuilds itself to show
 * the content. The first onCreateView has no result, so it inflates the loading layout and starts
 * the task with the Serializable argument. A non-null load result is stored, and superRefresh then
 * recreates the view without clearing it, so the second onCreateView builds the content. A null
 * load result hands the emptied loading layout to onResultIsNull. A load exception puts an error
 * view there, and its retry calls refresh, which clears the result. The result outlives activity
 * recreation through the saved-state bundle.
 */
package com.mellenix.bxbf.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavilio.util.AsyncWeakTask;
import com.mellenix.bxbf.R;

import java.io.Serializable;

/**
 * 所有需要在启动一个后台线程加载完成后才显示界面的Fragment的基类
 * 
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public abstract class BaseLoadFragment extends BaseFragment {
	
	/** 类型转换、后台加载用的异步任务 */
	private AsyncWeakTask<Serializable, Object, Serializable> task = null;
	/** 异步任务后台加载的的返回数据(如果数据不为null或activity重建时会被设置) */
	private Serializable result = null;
	// One-shot switch: the next onCreateView without a result shows onResultIsNull instead of
	// loading, then resets it.
	private boolean mShowNullForDataIsNull = false;
	

	@Override
	public final View onCreateView (final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		//activity重建时
		if (savedInstanceState != null) {
			// The saved value is taken only when non-null, so a result already in memory is not
			// replaced by nothing.
			Serializable tempResult = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
			if (tempResult != null) {
				result = tempResult;
			}
		}
		View res = null;
		//如果数据不为null，直接显示内容
		if (result != null) {
			try {
				//子类来构造界面
				res = onCreateViewCompletely(result, inflater, container, savedInstanceState);
				//用全部控件(ViewGroup)填充父容器(ViewGroup)
				res.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT));
				return res;
			} catch (Exception e) {
				e.printStackTrace();
				// Content that can't be built from the result shows the error view; its retry loads
				// again, instead of a load that would store and rebuild the same result without end.
				res = inflater.inflate(R.layout.fragment_error, null);
				res.findViewById(R.id.btnTry).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						refresh();
					}
				});
				return res;
			}
		}
		//加载等待动画
		res = inflater.inflate(R.layout.fragment_loading, null);
		//如果数据为null，直接显示，如果子界面对数据进行操作，需调用refresh(以便提供重新构建并显示内容的机会)
		if (mShowNullForDataIsNull && result == null) {
			// Reset first, so the following refresh loads normally.
			mShowNullForDataIsNull = false;
			//如果数据为空，清空等待界面，返回null界面
			LinearLayout wrap = (LinearLayout) res;
			wrap.removeAllViews();
			onResultIsNull(wrap);
		} else {
			// The callbacks read this fragment and the loading view back as objs[0] and objs[1],
			// in the order passed here.
			task = new AsyncWeakTask<Serializable, Object, Serializable>(this, res) {
				
				@Override
				protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
				    // params[0] is getSerializable(), which is null when no arguments were set.
				    return doBackgroundLoad(params[0]);
				}
				
				@Override
				protected void onPostExecute(Object[] objs, Serializable curResult) {
					super.onPostExecute(objs, curResult);
					//如果数据为空，清空等待界面，返回null界面
					if (curResult == null) {
						LinearLayout wrap = (LinearLayout) objs[1];
						wrap.removeAllViews();
						onResultIsNull(wrap);
						//获取后台线程返回的结果，并根据结果重建界面
					} else {
						// Storing the result before superRefresh makes the recreated view take the
						// content branch; refresh would clear it and start another load.
						result = curResult;
						BaseLoadFragment frag = (BaseLoadFragment) objs[0];
						frag.superRefresh();
					}
				}
				
				@Override
				protected void onException(Object[] objs, Exception e) {
					super.onException(objs, e);
					try {
					final BaseLoadFragment frag = (BaseLoadFragment) objs[0];
					LinearLayout wrap = (LinearLayout) objs[1];
					wrap.removeAllViews();
					// The error layout replaces the spinner inside the same wrapper and fills it.
					LinearLayout llError = (LinearLayout) inflater.inflate(R.layout.fragment_error, null);
					wrap.addView(llError, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
					Button btnTry = (Button) llError.findViewById(R.id.btnTry);
					btnTry.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// refresh clears result, so the recreated view starts a fresh load.
							frag.refresh();
						}
					});
					} catch (Exception e1) {
					}
				}
				
			};
			//让子界面类来加载初始数据
			task.execute(getSerializable());
		}
		return res;
	}
	
	/**
	 * 如果数据为null，直接显示，如果子界面对数据进行操作，需调用refresh(以便提供重新构建并显示内容的机会)
	 * @param mShowNullForDataIsNull
	 */
	public void setShowNullForDataIsNull(boolean mShowNullForDataIsNull) {
		this.mShowNullForDataIsNull = mShowNullForDataIsNull;
	}
	
	@Override
	public void refresh() {
		// With result cleared, the next onCreateView shows the loading view and starts a new task.
		result = null;
		super.refresh();
	}
	
	/**
	 * 重构界面，子类如需重新触发加载等待调用{@link #refresh()}
	 */
	private void superRefresh() {
		// Unlike refresh, this keeps result, so the rebuilt view shows the loaded content.
		super.refresh();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (result != null) {
			// Read back in onCreateView when the activity is recreated.
			outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
		}
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The detach in refresh and superRefresh also passes through here, so the old task is
		// cancelled before the reattach creates a new one.
		if (task != null) {
			//取消异步任务
			task.cancel(true);
		}
	}
	
	/**
	 * 后台执行加载功能
	 * @param serializable
	 * @throws Exception 
	 */
	protected abstract Serializable doBackgroundLoad(Serializable serializable) throws Exception;

	/**
	 * 加载完成显示内容时的回调
	 */
	protected abstract View onCreateViewCompletely(
			Serializable asyncResult,
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState);
	
	/**
	 * 当后台加载完成时的数据为空，进行相应的ui的处理
	 * @param wrap 要进行处理的视图，其中无任何视图元素
	 */
	protected abstract void onResultIsNull(LinearLayout wrap);

}
