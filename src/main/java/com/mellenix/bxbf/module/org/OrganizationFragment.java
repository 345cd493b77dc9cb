/*
 * Lists training organisations behind a collapsing header that holds a five-column grid of course
 * categories loaded in the background, plus a filter bar for city, category, region and sort. The
 * results live in a FilterResultFragment registered under the tag "Content", and its Action is the
 * single store of filter state. Every grid tap and popup callback edits that Action in place and
 * then calls refresh() on the fragment. Tapping a filter while the header is expanded first flings
 * it closed and opens the popup only after the collapse finishes; the pending choice is kept in
 * the app bar's tag.
 */
package com.mellenix.bxbf.module.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.OrgCategoryDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Area;
import com.mellenix.bxbf.manager.entity.CourseCategory;
import com.mellenix.bxbf.manager.entity.FilterChildCategory;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.BaseLoadFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.search.FilterResultFragment;
import com.mellenix.bxbf.module.search.SearchAndFilterFragment;
import com.mellenix.bxbf.widgets.CategoryItemDecoration;
import com.mellenix.bxbf.widgets.CategoryPopupWindow;
import com.mellenix.bxbf.widgets.CityPopupWindow;
import com.mellenix.bxbf.widgets.RegionPopupWindow;
import com.mellenix.bxbf.widgets.SortPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;

public class OrganizationFragment extends BaseLoadFragment implements CategoryPopupWindow.OnItemClickListener, RegionPopupWindow.OnItemClickListener,
		SortPopupWindow.OnItemClickListener, CityPopupWindow.OnItemCityClickListener {

	/**
	 * Filter bar labels. When tvRegion's tag is set, showCourseRegion reads it back as an Action;
	 * tvCourseCategory's tag holds the FilterChildCategory of the last grid choice.
	 */
	private TextView tvCity, tvCourseCategory, tvRegion, tvSort;

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_organization, null);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sticky_nav_layout_top_view);
		// The grid shows five category cells per row; setItemAnimator(null) turns off item change
		// animations.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(null);

		recyclerView.addItemDecoration(new CategoryItemDecoration(getActivity()));
		GenericAdapter adapter = new GenericAdapter(getActivity());
		// A copy of the loaded result list gets the "all" entry at index 0, once per rebuild.
		ArrayList<CourseCategory> list = new ArrayList<CourseCategory>((ArrayList<CourseCategory>) result);
		CourseCategory courseCategory = new CourseCategory();
		courseCategory.isTotal = true;
		courseCategory.courseTypeName = "全部";
		list.add(0, courseCategory);
		for (CourseCategory item : list) {
			// Every holder is built with second argument 1 and gets a click handler that tells the
			// "all" entry apart from a real category.
			OrgCategoryDataHolder holder = new OrgCategoryDataHolder(item, 1);
			holder.setOnItemClickListener(new OrgCategoryDataHolder.OnItemClickListener() {

				@Override
				public void onItemListener(CourseCategory data) {
					// The "all" entry leaves this screen and opens the category filter screen with
					// both type ids set to "0".
					if (data.isTotal) {
						Intent intent = new Intent(getActivity(), GenericActivity.class);
						Action action = new Action();
						action.type = SearchAndFilterFragment.class.getSimpleName();
						action.put("courseParentTypeId", "0");
						action.put("courseChildTypeId", "0");
						action.put("courseParentTypeName", "全部分类");
						intent.putExtra(GenericActivity.EXTRA_ACTION, action);
						intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "分类筛选");
						startActivity(intent);
					} else {
						BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("Content");
						// When no fragment is registered under "Content" yet, the tap is ignored.
						if (fragment != null) {
							Action action = (Action) fragment.getSerializable();
							// A level-1 category filters by itself as parent, with child "0". Any
							// other level uses its parentId as parent and its own id as child; for
							// example, child 42 under parent 7 gives parent "7" and child "42".
							if (data.level == 1) {
								action.put("courseParentTypeId", data.courseTypeId);
								action.put("courseChildTypeId", "0");
							} else {
								action.put("courseParentTypeId", data.parentId);
								action.put("courseChildTypeId", data.courseTypeId);
							}
							// A category change drops the distance and region filters and resets
							// the region label and its stored Action, so region choices made under
							// the old category do not carry over.
							action.remove("distance");
							action.remove("regionId");
							tvRegion.setTag(null);
							tvRegion.setText("附近区域");
							fragment.refresh();
							// The resulting ids are mirrored into tvCourseCategory's tag, which
							// showCourseCategory later passes to the category popup.
							FilterChildCategory category = new FilterChildCategory();
							category.courseChildTypeId = action.getString("courseChildTypeId");
							category.courseParentTypeId = action.getString("courseParentTypeId");
							tvCourseCategory.setTag(category);
							tvCourseCategory.setText(data.courseTypeName);
						}
					}
				}
			});
			adapter.addDataHolder(holder);
		}
		recyclerView.setAdapter(adapter);
		final View contentView = view.findViewById(R.id.content);
		final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.container);
		final AppBarLayout appbar = (AppBarLayout) view.findViewById(R.id.appbar);
		final View rlCity = view.findViewById(R.id.rlCity);
		tvCity = (TextView) view.findViewById(R.id.tvCity);
		tvCity.setText(PrefUtil.getString(PrefKey.MAIN_CITY));
		tvCourseCategory = (TextView) view.findViewById(R.id.tvCourseCategory);
		tvRegion = (TextView) view.findViewById(R.id.tvRegion);
		tvSort = (TextView) view.findViewById(R.id.tvSort);
		rlCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// appbar.getBottom() equals the tapped row's height only when the header is fully
				// collapsed and just the filter bar shows; the popup then opens at once. Otherwise
				// the popup index (0 city, 1 category, 2 region, 3 sort) goes into the app bar
				// tag, and a fling with velocity appbar.getBottom() collapses the header.
				if (appbar.getBottom() == view.getHeight()) {
					showCity(rlCity);
				} else {
					appbar.setTag(0);
					CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
					behavior.onNestedFling(coordinatorLayout, appbar, contentView, 0, appbar.getBottom(), true);
				}
			}
		});
		view.findViewById(R.id.rlCourseCategory).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (appbar.getBottom() == view.getHeight()) {
					showCourseCategory(view);
				} else {
					appbar.setTag(1);
					CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
					behavior.onNestedFling(coordinatorLayout, appbar, contentView, 0, appbar.getBottom(), true);

				}
			}
		});
		view.findViewById(R.id.rlRegion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (appbar.getBottom() == view.getHeight()) {
					showCourseRegion(view);
				} else {
					appbar.setTag(2);
					CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
					behavior.onNestedFling(coordinatorLayout, appbar, contentView, 0, appbar.getBottom(), true);
				}
			}
		});
		view.findViewById(R.id.rlSort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (appbar.getBottom() == view.getHeight()) {
					showSort(view);
				} else {
					appbar.setTag(3);
					CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
					behavior.onNestedFling(coordinatorLayout, appbar, contentView, 0, appbar.getBottom(), true);
				}
			}
		});
		// once the app bar has collapsed, open the popup that was requested before the fling
		appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (verticalOffset < 0) {
					if (appBarLayout.getTag() != null) {
						// The collapse is complete when the scrolled-off part plus the row height
						// equals the app bar height. For example, a 400 px app bar with a 100 px
						// rlCity row finishes at offset -300. Every deferred popup is anchored to
						// rlCity.
						if (rlCity.getHeight() + Math.abs(verticalOffset) == appBarLayout.getHeight()) {
							int which = (Integer) appBarLayout.getTag();
							if (which == 0) {
								showCity(rlCity);
							} else if (which == 1) {
								showCourseCategory(rlCity);
							} else if (which == 2) {
								showCourseRegion(rlCity);
							} else if (which == 3) {
								showSort(rlCity);
							}
							// Clearing the tag makes each request open its popup only once, even
							// though offsets keep being reported.
							appBarLayout.setTag(null);
						}
					}
				}
			}
		});
		// The content fragment starts with type "2", FROM 1 and the stored main city; all later
		// filter edits go into this same Action object.
		FilterResultFragment contentFragment = new FilterResultFragment();
		Action contentAction = new Action();
		contentAction.put(FilterResultFragment.TYPE, "2");
		contentAction.put("city", PrefUtil.getString(PrefKey.MAIN_CITY));
		contentAction.put(FilterResultFragment.FROM, 1);
		contentFragment.setSerializable(contentAction);
		// Every handler below looks the fragment up by the "Content" tag. The transaction is
		// committed asynchronously, so a lookup made before it runs finds nothing.
		getChildFragmentManager().beginTransaction().replace(R.id.content, contentFragment, "Content").commit();
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable extras) throws Exception {
		// Fetches the organisation category list from the network. onCreateViewCompletely casts
		// its result to ArrayList<CourseCategory>, so the load must return that type.
		return NetManage.getOrgCategoryList();
	}

	@Override
	protected void onResultIsNull(LinearLayout content) {

	}

	private void showCity(View view) {
		Action action = new Action();
		// The city popup receives the label's current text as the selected city.
		action.put("city", tvCity.getText().toString());
		CityPopupWindow windowCity = new CityPopupWindow(getActivity(), action, tvCity);
		windowCity.setOnItemCityClickListener(this);
		windowCity.showAsDropDown(view);
	}

	private void showCourseCategory(View view) {
		Action action = new Action();
		action.put("FilterChildCategory", tvCourseCategory.getTag());
		CategoryPopupWindow windowCategory = new CategoryPopupWindow(getActivity(), action, tvCourseCategory);
		windowCategory.setOnItemClickListener(this);
		windowCategory.showAsDropDown(view);
	}

	private void showCourseRegion(View view) {
		BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("Content");
		if (fragment != null) {
			Action contentAction = (Action) fragment.getSerializable();
			// A region Action already stored in the label's tag is reused. It is then overwritten
			// with the content fragment's current category ids and city, so the popup always gets
			// the active filters.
			Action action = (Action) tvRegion.getTag();
			if (action == null) {
				action = new Action();
			}
			action.put("courseParentTypeId", contentAction.getString("courseParentTypeId"));
			action.put("courseChildTypeId", contentAction.getString("courseChildTypeId"));
			action.put("city", contentAction.getString("city"));
			RegionPopupWindow windowRegion = new RegionPopupWindow(getActivity(), action, tvRegion);
			windowRegion.setOnItemClickListener(this);
			windowRegion.showAsDropDown(view);
		}
	}

	private void showSort(View view) {
		// The sort popup gets an empty Action each time, so no current sort is passed in.
		SortPopupWindow windowSort = new SortPopupWindow(getActivity(), new Action(), tvSort);
		windowSort.setOnItemClickListener(this);
		windowSort.showAsDropDown(view);
	}

	@Override
	public void onItemClickListener(String firstId, String secondId) {
		// This is the category popup callback. Like a grid tap, it sets both ids, clears distance
		// and region, and resets the region label before refreshing.
		BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("Content");
		if (fragment != null) {
			Action action = (Action) fragment.getSerializable();
			action.put("courseParentTypeId", firstId);
			action.put("courseChildTypeId", secondId);
			action.remove("distance");
			action.remove("regionId");
			tvRegion.setTag(null);
			tvRegion.setText("附近区域");
			fragment.refresh();
		}
	}

	@Override
	public void onItemClickListener(Area area) {
		BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("Content");
		if (fragment != null) {
			Action action = (Action) fragment.getSerializable();
			// distance and regionId are cleared first, so at most one of them is set afterwards.
			// areaId "-1" to "-4" pick distance "0", "1000", "2000" or "5000"; for example, "-3"
			// gives distance "2000". Any other id becomes regionId.
			action.remove("distance");
			action.remove("regionId");
			if ("-1".equals(area.areaId)) {
				action.put("distance", "0");
			} else if ("-2".equals(area.areaId)) {
				action.put("distance", "1000");
			} else if ("-3".equals(area.areaId)) {
				action.put("distance", "2000");
			} else if ("-4".equals(area.areaId)) {
				action.put("distance", "5000");
			} else {
				action.put("regionId", area.areaId);
			}
			fragment.refresh();
		}
	}

	@Override
	public void onItemClickListener(String sort) {
		BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("Content");
		if (fragment != null) {
			Action action = (Action) fragment.getSerializable();
			// Only the sort key changes; the city, category and area filters stay as they are.
			action.put("sort", sort);
			fragment.refresh();
		}
	}

	@Override
	public void onItemCityClickListener(String city) {
		BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag("Content");
		if (fragment != null) {
			Action action = (Action) fragment.getSerializable();
			// A new city also drops distance and region and resets the region label, while
			// category and sort stay in place.
			action.put("city", city);
			action.remove("distance");
			action.remove("regionId");
			tvRegion.setTag(null);
			tvRegion.setText("附近区域");
			fragment.refresh();
		}
	}
}
