/*
 * Host activity that shows one fragment under a title bar. It reads an optional title and an
 * Action from the launching intent. On first creation it asks FragmentFactory for the matching
 * fragment and adds it to genericWrap. The back button finishes the activity. The back key goes to
 * QuestionFragment's own goBack when that is the fragment shown.
 */
package com.mellenix.bxbf.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellenix.bxbf.BaseActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.mine.QuestionFragment;

import java.io.Serializable;

/**
 * 通用Fragment页面
 */
public class GenericActivity extends BaseActivity{
	/** title名称 */
	public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";
	/** 一个app内部间调用的intent来的请求 */
	public static final String EXTRA_ACTION = "android.intent.extra.ACTION";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_title);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		final ImageButton btnRight = (ImageButton) findViewById(R.id.btnRight);

		/** 处理外部通过intent方式唤醒fragment的请求 */
		Intent intent = getIntent();
		//设置关闭或销毁事件
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//如果有默认的标题名称，设置到界面上
		String titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
		// Without the extra, the title keeps whatever the layout sets.
		if (titleName != null) {
			tvTitle.setText(titleName);
		}
		
		//处理action请求，加载对应的 fragment
		Serializable extraSerial = intent.getSerializableExtra(EXTRA_ACTION);
		// instanceof is also false for a missing extra, leaving the container empty.
		if (extraSerial instanceof Action) {
			Action action = (Action) extraSerial;
			// After recreation the fragment manager restores the fragment itself; adding another
			// here would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.genericWrap, FragmentFactory.createFragment(action))
					.commit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// findFragmentById gives null for an empty container, and instanceof is then false, so
			// the key falls through.
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.genericWrap);
			if (fragment instanceof QuestionFragment) {
				((QuestionFragment) fragment).goBack();
				// Consuming the key stops the activity from closing and lets QuestionFragment
				// handle back navigation.
				return true;
			}
		}
		// Other keys, and back for any other fragment, get the default behaviour, which finishes
		// the activity on back.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
