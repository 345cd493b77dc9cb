/*
 * Base for the client's fragments. Once a view exists it can paint the view white, swallows every
 * touch on the view, and tags the view's first child with an index taken from the arguments. The
 * arguments bundle carries two values. One is a "VIEW_INDEX" int. The other is a "SERIALIZABLE"
 * payload that setSerializable adds while keeping whatever the bundle already held. refresh
 * rebuilds the view through the fragment manager that owns this fragment. finish closes the host
 * activity.
 */
package com.mellenix.bxbf.module;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * 客户端所有Fragment的基类
 * 
 */
public class BaseFragment extends Fragment {
	
	/** onViewCreated后是否将背景设置为白色*/
	public boolean mIsSetBgColor = false;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The flag is read only here, so it must be set before the view is created; changing it
		// later leaves an existing view as it is.
		if (mIsSetBgColor) {
			view.setBackgroundColor(Color.WHITE);
		}
		
		//防止事件穿过当前view
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Consuming every touch on the root keeps taps from falling through to views
				// stacked underneath this fragment.
				return true;
			}
		});
		
		//记录当前view的下标，如没有设置过(-1)，不处理
		int viewIndex = getViewIndex();
		if (viewIndex != -1) {
			// When an index is set, the root must be a ViewGroup with at least one child, because
			// the tag goes on child 0.
			ViewGroup wrap = (ViewGroup) view;
			wrap.getChildAt(0).setTag(viewIndex);
		}
	}
	
	/**
	 * 获取当前view的下标
	 */
	public int getViewIndex() {
		Bundle arguments = getArguments();
		// Both a missing bundle and a missing key give -1.
		return arguments != null ? arguments.getInt("VIEW_INDEX", -1) : -1;
	}

	/**
	 * 获取Serializable参数
	 */
	public Serializable getSerializable() {
		Bundle arguments = getArguments();
		return arguments != null ? arguments.getSerializable("SERIALIZABLE") : null;
	}

	/**
	 * 设置Serializable参数
	 */
	public void setSerializable(Serializable serializable) {
		Bundle arguments = getArguments();
		// An existing bundle is reused, so a VIEW_INDEX already stored survives.
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putSerializable("SERIALIZABLE", serializable);
		super.setArguments(arguments);
	}
	
	/**
	 * 刷新界面，供子界面调用
	 */
	public void refresh() {
		// Nothing happens once the fragment is detached or its activity is finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			FragmentTransaction ft = null;
			//根据不同activity使用不同FragmentManager
			Fragment parentFragment = getParentFragment();
			// A nested fragment must go through its parent's child manager, and a top-level one
			// through the activity's manager.
			if (parentFragment == null) {
				ft = getActivity().getSupportFragmentManager().beginTransaction();
			} else {
				ft = parentFragment.getChildFragmentManager().beginTransaction();
			}
			// Detach then attach keeps this instance but destroys its view and runs onCreateView
			// again; commitAllowingStateLoss lets this run even after state was saved.
			ft.detach(this).attach(this).commitAllowingStateLoss();
		}
	}
	
	/**
	 * 结束当前界面，供子界面调用
	 */
	public void finish() {
		// isAdded keeps a fragment that was already removed from closing the activity.
		if (getActivity() != null && isAdded()) {
			getActivity().finish();
		}
	}

}
