/*
 * Shows a school's photo album as five scrollable tabs, each backed by its own FrameLayout
 * container that holds an OrgAlbumContentFragment. Selecting a tab makes its container the only
 * visible one and, the first time, adds a child fragment whose Action carries the school id and
 * the tab's one-based type. The incoming Action's "schoolId" and "type" choose the school and the
 * tab that starts selected.
 */
package com.mellenix.bxbf.module.org;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;

public class OrgAlbumFragment extends BaseFragment {

	/**
	 * Tab labels in tab order; position i maps to album type i + 1, to container fl(i+1) and to a
	 * child tag such as "One" for i = 0.
	 */
	private final static String[] TITLES = new String[] { "资质证书", "品牌认证", "机构荣誉", "教学成果", "教学环境" };

	/**
	 * The five content containers are kept as fields so the tab listener can switch their
	 * visibility.
	 */
	private FrameLayout								  flOne, flTwo, flThree, flFour, flFive;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_org_album, null);
		// The Action set on this fragment must supply "schoolId" and "type"; type is compared with
		// "1" through "5" to pick the opening tab.
		final Action action = (Action) getSerializable();
		final String schoolId = action.getString("schoolId");
		final String type = action.getString("type");
		flOne = (FrameLayout) view.findViewById(R.id.flOne);
		flTwo = (FrameLayout) view.findViewById(R.id.flTwo);
		flThree = (FrameLayout) view.findViewById(R.id.flThree);
		flFour = (FrameLayout) view.findViewById(R.id.flFour);
		flFive = (FrameLayout) view.findViewById(R.id.flFive);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		// The listener is registered before any tab is added, so the tab.select() call in the loop
		// below already reaches onTabSelected and loads the first page.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each branch follows the same pattern; for example pos 2 shows flThree, hides the
				// other four and, if no fragment is tagged "Three", adds one with type "3".
				int pos = tab.getPosition();
				if (pos == 0) {
					flOne.setVisibility(View.VISIBLE);
					flTwo.setVisibility(View.GONE);
					flThree.setVisibility(View.GONE);
					flFour.setVisibility(View.GONE);
					flFive.setVisibility(View.GONE);
					// The tag lookup loads each child fragment only once; returning to a tab later
					// just flips visibility and keeps the page that was already loaded.
					if (getChildFragmentManager().findFragmentByTag("One") == null) {
						OrgAlbumContentFragment one = new OrgAlbumContentFragment();
						Action a = new Action();
						a.put("FROM", "1");
						a.put("id", schoolId);
						a.put("type", "1");
						one.setSerializable(a);
						getChildFragmentManager().beginTransaction().add(R.id.flOne, one, "One").commit();
					}
				} else if (pos == 1) {
					flOne.setVisibility(View.GONE);
					flTwo.setVisibility(View.VISIBLE);
					flThree.setVisibility(View.GONE);
					flFour.setVisibility(View.GONE);
					flFive.setVisibility(View.GONE);
					if (getChildFragmentManager().findFragmentByTag("Two") == null) {
						OrgAlbumContentFragment two = new OrgAlbumContentFragment();
						Action a = new Action();
						a.put("FROM", "1");
						a.put("id", schoolId);
						a.put("type", "2");
						two.setSerializable(a);
						getChildFragmentManager().beginTransaction().add(R.id.flTwo, two, "Two").commit();
					}
				} else if (pos == 2) {
					flOne.setVisibility(View.GONE);
					flTwo.setVisibility(View.GONE);
					flThree.setVisibility(View.VISIBLE);
					flFour.setVisibility(View.GONE);
					flFive.setVisibility(View.GONE);
					if (getChildFragmentManager().findFragmentByTag("Three") == null) {
						OrgAlbumContentFragment three = new OrgAlbumContentFragment();
						Action a = new Action();
						a.put("FROM", "1");
						a.put("id", schoolId);
						a.put("type", "3");
						three.setSerializable(a);
						getChildFragmentManager().beginTransaction().add(R.id.flThree, three, "Three").commit();
					}
				} else if (pos == 3) {
					flOne.setVisibility(View.GONE);
					flTwo.setVisibility(View.GONE);
					flThree.setVisibility(View.GONE);
					flFour.setVisibility(View.VISIBLE);
					flFive.setVisibility(View.GONE);
					if (getChildFragmentManager().findFragmentByTag("Four") == null) {
						OrgAlbumContentFragment four = new OrgAlbumContentFragment();
						Action a = new Action();
						a.put("FROM", "1");
						a.put("id", schoolId);
						a.put("type", "4");
						four.setSerializable(a);
						getChildFragmentManager().beginTransaction().add(R.id.flFour, four, "Four").commit();
					}
				} else if (pos == 4) {
					flOne.setVisibility(View.GONE);
					flTwo.setVisibility(View.GONE);
					flThree.setVisibility(View.GONE);
					flFour.setVisibility(View.GONE);
					flFive.setVisibility(View.VISIBLE);
					if (getChildFragmentManager().findFragmentByTag("Five") == null) {
						OrgAlbumContentFragment five = new OrgAlbumContentFragment();
						Action a = new Action();
						a.put("FROM", "1");
						a.put("id", schoolId);
						a.put("type", "5");
						five.setSerializable(a);
						getChildFragmentManager().beginTransaction().add(R.id.flFive, five, "Five").commit();
					}
				}
			}

			// Unselect needs no work because the next onTabSelected hides every container except
			// its own.
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			// Reselecting a tab leaves its current page as it is.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		for (int i = 0; i < TITLES.length; i++) {
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText(TITLES[i]);
			// Tabs are added unselected so that only the tab matching type gets selected. With
			// type "4" the tab at index 3 is selected and its page is loaded. A value outside "1"
			// to "5" leaves no tab selected and adds no page.
			tabLayout.addTab(tab, false);
			if (type.equals(String.valueOf(i + 1))) {
				tab.select();
			}
		}
		return view;
	}
}
