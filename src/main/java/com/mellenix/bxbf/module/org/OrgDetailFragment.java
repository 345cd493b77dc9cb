/*
 * Hosts a school's detail page in an embedded web fragment and offers a button that opens an
 * online customer service page in a new screen. The page address is built from a base URL, the
 * school id, the all-courses flag and, when stored, the user's coordinates.
 */
package com.mellenix.bxbf.module.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavilio.util.API;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;

public class OrgDetailFragment extends BaseFragment {

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_org_detail, null);
		final Action action = (Action) getSerializable();
		final String id = action.getString("schoolId");
		// A missing "isLookAllCourse" defaults to 0.
		final int lookAllCourse = action.getInt("isLookAllCourse", 0);
		GenericWebFragment webFragment = new GenericWebFragment();
		// The base URL is expected to end in the id parameter, so the id is appended directly. For
		// example, id "12", flag 0 and a stored longitude "120.1" with no latitude give base +
		// "12&isLookAllCourse=0&longitude=120.1".
		StringBuilder sb = new StringBuilder(API.ORG_DETAIL_H5);
		sb.append(id);
		sb.append("&");
		sb.append("isLookAllCourse=");
		sb.append(lookAllCourse);
		// Each coordinate is added only when its stored preference is non-empty, so either one can
		// be sent without the other.
		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LONGITUDE))) {
			sb.append("&longitude=");
			sb.append(PrefUtil.getString(PrefKey.LONGITUDE));
		}

		if (!TextUtils.isEmpty(PrefUtil.getString(PrefKey.LATITUDE))) {
			sb.append("&latitude=");
			sb.append(PrefUtil.getString(PrefKey.LATITUDE));
		}

		// The incoming Action is reused as the web fragment's argument, so its other entries
		// travel along with the URL.
		action.put(GenericWebFragment.URL, sb.toString());
		webFragment.setSerializable(action);
		getChildFragmentManager().beginTransaction().add(R.id.content, webFragment).commit();
		view.findViewById(R.id.ivService).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a separate screen hosting GenericWebFragment, titled as online customer
				// service; it uses a fresh Action, independent of this page's one.
				Intent intent = new Intent(getActivity(), GenericActivity.class);
				Action action = new Action();
				action.type = GenericWebFragment.class.getSimpleName();
				action.put(GenericWebFragment.URL, "https://tb.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=1&device=android");
				intent.putExtra(GenericActivity.EXTRA_ACTION, action);
				intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "在线客服");
				startActivity(intent);
			}
		});
		return view;
	}
}
