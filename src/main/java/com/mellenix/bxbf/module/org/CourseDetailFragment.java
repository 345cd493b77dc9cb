/*
 * Loads a course with two network calls and builds its page from the result. doBackgroundLoad
 * fetches the detail and, when it exists, the templates, packing them into an Action under
 * "detail" and "templateId". A missing detail yields null and the empty view from onResultIsNull.
 * onCreateViewCompletely then embeds a GenericWebFragment for the course page, appending the
 * stored coordinates when known, and wires up the service and buy buttons. The fragment's own
 * Action, from getSerializable, supplies courseId and is reused for the web fragment.
 */
package com.mellenix.bxbf.module.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.util.API;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.CourseDetail;
import com.mellenix.bxbf.manager.entity.CourseTemplateData;
import com.mellenix.bxbf.module.BaseLoadFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;
import com.mellenix.bxbf.module.pay.ConfirmPayActivity;

import java.io.Serializable;

/**
 * Course home page: the course's web page, an online-service button and a bottom bar with the
 * course name, price and a buy button that opens ConfirmPayActivity with the first template.
 */
public class CourseDetailFragment extends BaseLoadFragment {

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		String courseId = ((Action) serializable).getString("courseId");
		CourseDetail detail = NetManage.getCourseDetail(courseId);
		// No course data shows the empty view instead of the page.
		if (detail == null) {
			return null;
		}
		Action result = new Action();
		result.put("detail", detail);
		// Templates are loaded only after a detail was found. A null or empty list leaves
		// "templateId" unset, and only the first template's id is kept.
		CourseTemplateData templateData = NetManage.getCourseTemplate(courseId);
		if (templateData != null && templateData.courseTemplateList != null && !templateData.courseTemplateList.isEmpty()) {
			result.put("templateId", templateData.courseTemplateList.get(0).templateId);
		}
		return result;
	}

	@Override
	protected View onCreateViewCompletely(Serializable asyncResult, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_detail, null);
		final Action result = (Action) asyncResult;
		final CourseDetail detail = (CourseDetail) result.get("detail");
		final Action action = (Action) getSerializable();
		final String courseId = action.getString("courseId");
		// The page is added once; after a rebuild the child manager puts the existing one back.
		if (getChildFragmentManager().findFragmentByTag("Web") == null) {
			GenericWebFragment webFragment = new GenericWebFragment();
			// The URL is the base string plus the course id, followed by "&longitude=" and
			// "&latitude=" for each stored non-empty value. For example, id 12 with only a
			// longitude of 113.2 gives the base followed by "12&longitude=113.2".
			StringBuilder sb = new StringBuilder(API.COURSE_DETAIL_H5);
			sb.append(courseId);
			if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) {
				sb.append("&longitude=");
				sb.append(PrefUtil.getString(PrefKey.LONGITUDE));
			}

			if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) {
				sb.append("&latitude=");
				sb.append(PrefUtil.getString(PrefKey.LATITUDE));
			}
			// The URL goes into this fragment's own Action, which is then handed to the web
			// fragment along with the courseId it already holds.
			action.put(GenericWebFragment.URL, sb.toString());
			webFragment.setSerializable(action);
			// commit() runs later on the main thread, after this view has been returned, so
			// R.id.content is part of the fragment's view by then.
			getChildFragmentManager().beginTransaction().add(R.id.content, webFragment, "Web").commit();
		}
		view.findViewById(R.id.ivService).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), GenericActivity.class);
				Action action = new Action();
				action.type = GenericWebFragment.class.getSimpleName();
				// Opens the online service page in GenericActivity like other web screens: the
				// type is GenericWebFragment's simple name, and the URL travels in the Action.
				action.put(GenericWebFragment.URL, "https://tb.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=1&device=android");
				intent.putExtra(GenericActivity.EXTRA_ACTION, action);
				intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "在线客服");
				startActivity(intent);
			}
		});

		TextView tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
		TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		tvCourseName.setText(detail.courseName);
		// The price text is the rmb string resource directly followed by courseTotalPrice,
		// concatenated as a string.
		tvPrice.setText(getResources().getString(R.string.rmb) + detail.courseTotalPrice);
		view.findViewById(R.id.tvBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ConfirmPayActivity.class);
				intent.putExtra("courseId", courseId);
				// Passes the first template's id, fixed at load time, so it does not change while
				// this view lives.
				intent.putExtra("templateId", result.getString("templateId"));
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout wrap) {
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_empty, null);
		wrap.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tvTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
		tvTitle.setText("没有获取到任何内容~");
		ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);
		ivIcon.setImageResource(R.drawable.order_empty_icon);
	}
}
