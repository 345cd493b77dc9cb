/*
 * Shows search results in three tabs, each backed by a FilterResultFragment child that is created
 * only when its tab first opens, with popups for city, course category, region and sort. One
 * master Action, mAction, holds the current filter; every popup callback changes it and then calls
 * refreshAction. refreshAction rewrites each existing child's own Action from mAction. It then
 * reloads only the child for the visible tab and sets a "refresh" flag on the others. showPage
 * clears that flag and reloads the child when the user returns to that tab. The tabs map to type
 * values "1", "2" and "3", and mAction also records which tab is showing.
 */
package com.mellenix.bxbf.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Area;
import com.mellenix.bxbf.manager.entity.FilterChildCategory;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.widgets.CategoryPopupWindow;
import com.mellenix.bxbf.widgets.CityPopupWindow;
import com.mellenix.bxbf.widgets.RegionPopupWindow;
import com.mellenix.bxbf.widgets.SortPopupWindow;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements the listener interface of each popup it opens, so every popup built in onCreateView
 * reports its choice back to this instance.
 */
public class SearchAndFilterFragment extends BaseFragment implements CategoryPopupWindow.OnItemClickListener, RegionPopupWindow.OnItemClickListener, SortPopupWindow.OnItemClickListener, CityPopupWindow.OnItemCityClickListener {
    private View ivLineCourse;
    private View ivLineOrg;
    private View ivLineTeacher;
    private View courseContent;
    private View orgContent;
    private View teacherContent;
    private TextView tvCity;
    private TextView tvRegion;
    private TextView tvSort;
    private TextView tvCourseCategory;
    /**
     * Master filter parameters, taken from the object returned by getSerializable and changed in
     * place. It carries city, distance, category ids, regionId, sort and the current TYPE.
     */
    private Action mAction;
    /**
     * Key whose value 1 hides the category row; SearchHistoryFragment sets it when a search starts
     * from a history or hot-word tag.
     */
    public static final String FROM = "_FROM";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_and_filter, null);
        // An Action must be passed in through setSerializable before the view is created, because
        // the next line calls put on it.
        mAction = (Action) getSerializable();
        // Every search starts at the saved main city with distance "0", the same value the region
        // callback uses for area id "-1". This overrides any city or distance in the incoming
        // Action.
        mAction.put("city", PrefUtil.getString(PrefKey.MAIN_CITY));
        mAction.put("distance", "0");
        ivLineCourse = view.findViewById(R.id.ivLineCourse);
        ivLineOrg = view.findViewById(R.id.ivLineOrg);
        ivLineTeacher = view.findViewById(R.id.ivLineTeacher);
        courseContent = view.findViewById(R.id.courseContent);
        orgContent = view.findViewById(R.id.orgContent);
        teacherContent = view.findViewById(R.id.teacherContent);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvCity.setText(PrefUtil.getString(PrefKey.MAIN_CITY));
        tvCourseCategory = (TextView) view.findViewById(R.id.tvCourseCategory);
        tvRegion = (TextView) view.findViewById(R.id.tvRegion);
        tvSort = (TextView) view.findViewById(R.id.tvSort);
        view.findViewById(R.id.rlCourse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });
        view.findViewById(R.id.rlOrg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        view.findViewById(R.id.rlTeacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });
        View rlCity = view.findViewById(R.id.rlCity);
        rlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                // The city popup is seeded from the text in the label, not from mAction.
                action.put("city", tvCity.getText().toString());
                CityPopupWindow cityPopupWindow = new CityPopupWindow(getActivity(), action, tvCity);
                cityPopupWindow.setOnItemCityClickListener(SearchAndFilterFragment.this);
                cityPopupWindow.showAsDropDown(v);
            }
        });
        View rlCourseCategory = view.findViewById(R.id.rlCourseCategory);
        rlCourseCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                // The tag holds the FilterChildCategory set below when FROM is not 1; otherwise it
                // is still null here.
                action.put("FilterChildCategory", tvCourseCategory.getTag());
                CategoryPopupWindow categoryPopupWindow = new CategoryPopupWindow(getActivity(), action, tvCourseCategory);
                categoryPopupWindow.setOnItemClickListener(SearchAndFilterFragment.this);
                categoryPopupWindow.showAsDropDown(v);
            }
        });
        view.findViewById(R.id.rlRegion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region popup's Action is kept on tvRegion's tag and reused each time the
                // popup opens. City and category callbacks clear the tag, so a new Action is made
                // after they run. The three puts below copy in the latest category and city every
                // time, so the popup always reflects the current filter.
                Action regionAction = (Action) tvRegion.getTag();
                if (regionAction == null) {
                    regionAction = new Action();
                }
                regionAction.put("courseParentTypeId", mAction.getString("courseParentTypeId"));
                regionAction.put("courseChildTypeId", mAction.getString("courseChildTypeId"));
                regionAction.put("city", mAction.getString("city"));
                RegionPopupWindow regionPopupWindow = new RegionPopupWindow(getActivity(), regionAction, tvRegion);
                regionPopupWindow.setOnItemClickListener(SearchAndFilterFragment.this);
                regionPopupWindow.showAsDropDown(v);
            }
        });
        view.findViewById(R.id.rlSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort popup gets a new empty Action each time it opens.
                SortPopupWindow sortPopupWindow = new SortPopupWindow(getActivity(), new Action(), tvSort);
                sortPopupWindow.setOnItemClickListener(SearchAndFilterFragment.this);
                sortPopupWindow.showAsDropDown(v);
            }
        });
        // With FROM 1 there is no category to start from, so the row is hidden. Otherwise the
        // category ids from the incoming Action set up the label text and the tag read by the
        // category popup.
        if(mAction.getInteger(FROM) == 1) {
            rlCourseCategory.setVisibility(View.GONE);
        }else {
            FilterChildCategory fcc = new FilterChildCategory();
            fcc.courseChildTypeId = mAction.getString("courseChildTypeId");
            fcc.courseParentTypeId = mAction.getString("courseParentTypeId");
            tvCourseCategory.setText(mAction.getString("courseParentTypeName"));
            tvCourseCategory.setTag(fcc);
            // The parent type name is only shown on screen. Removing it keeps it out of the
            // parameters copied to each child by showPage and refreshAction.
            mAction.remove("courseParentTypeName");
        }
        // The course tab opens first; the other tabs' children are created only on their first
        // click.
        showPage(0);
        return view;
    }

    /**
     * Maps index 0, 1, 2 to TYPE "1", "2", "3" and records it in mAction, which refreshAction
     * reads to decide which child reloads now. It then switches the indicator and container
     * visibility. Finally it either creates the tab's child or, if the child exists, carries out a
     * pending refresh. Any other index does nothing.
     */
    private void showPage(int index) {
        if (index == 0) {
            mAction.put(FilterResultFragment.TYPE, "1");
            ivLineCourse.setVisibility(View.VISIBLE);
            ivLineOrg.setVisibility(View.GONE);
            ivLineTeacher.setVisibility(View.GONE);
            courseContent.setVisibility(View.VISIBLE);
            orgContent.setVisibility(View.GONE);
            teacherContent.setVisibility(View.GONE);
            FragmentManager fm = getChildFragmentManager();
            if (fm.findFragmentByTag("CourseContent") == null) {
                BaseFragment fragmentCourse = new FilterResultFragment();
                Action action = new Action();
                action.put(FilterResultFragment.TYPE, "1");
                // Copies every current filter entry into the new child's own Action, so a child
                // created late starts with the latest filter and needs no refresh flag. Because
                // TYPE was already put into mAction above, the copy writes the same type again.
                Set<Map.Entry<String, Object>> entries = mAction.getParams().entrySet();
                Iterator<Map.Entry<String, Object>> iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> next = iter.next();
                    action.put(next.getKey(), next.getValue());
                }
                fragmentCourse.setSerializable(action);
                // refreshAction and the else branch find children by these tags, so the tag
                // strings must stay the same everywhere.
                getChildFragmentManager().beginTransaction().add(R.id.courseContent, fragmentCourse, "CourseContent").commit();
            } else {
                BaseFragment fragmentCourse = (BaseFragment) fm.findFragmentByTag("CourseContent");
                Action actionCourse = (Action) fragmentCourse.getSerializable();
                // refreshAction sets this flag when the filter changed while the tab was hidden.
                // Clearing it before refreshing stops the next switch back to this tab from
                // reloading again.
                if (actionCourse.getBoolean("refresh")) {
                    actionCourse.put("refresh", false);
                    fragmentCourse.refresh();
                }
            }
        } else if (index == 1) {
            // Same steps as the course branch, using TYPE "2", the org container and the tag
            // "OrgContent".
            mAction.put(FilterResultFragment.TYPE, "2");
            ivLineCourse.setVisibility(View.GONE);
            ivLineOrg.setVisibility(View.VISIBLE);
            ivLineTeacher.setVisibility(View.GONE);
            courseContent.setVisibility(View.GONE);
            orgContent.setVisibility(View.VISIBLE);
            teacherContent.setVisibility(View.GONE);
            FragmentManager fm = getChildFragmentManager();
            if (fm.findFragmentByTag("OrgContent") == null) {
                BaseFragment fragmentOrg = new FilterResultFragment();
                Action action = new Action();
                action.put(FilterResultFragment.TYPE, "2");
                Set<Map.Entry<String, Object>> entries = mAction.getParams().entrySet();
                Iterator<Map.Entry<String, Object>> iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> next = iter.next();
                    action.put(next.getKey(), next.getValue());
                }
                fragmentOrg.setSerializable(action);
                getChildFragmentManager().beginTransaction().add(R.id.orgContent, fragmentOrg, "OrgContent").commit();
            } else {
                BaseFragment fragmentOrg = (BaseFragment) fm.findFragmentByTag("OrgContent");
                Action actionOrg = (Action) fragmentOrg.getSerializable();
                if (actionOrg.getBoolean("refresh")) {
                    actionOrg.put("refresh", false);
                    fragmentOrg.refresh();
                }
            }
        } else if (index == 2) {
            // Same steps as the course branch, using TYPE "3", the teacher container and the tag
            // "TeacherContent".
            mAction.put(FilterResultFragment.TYPE, "3");
            ivLineCourse.setVisibility(View.GONE);
            ivLineOrg.setVisibility(View.GONE);
            ivLineTeacher.setVisibility(View.VISIBLE);
            courseContent.setVisibility(View.GONE);
            orgContent.setVisibility(View.GONE);
            teacherContent.setVisibility(View.VISIBLE);
            FragmentManager fm = getChildFragmentManager();
            if (fm.findFragmentByTag("TeacherContent") == null) {
                BaseFragment fragmentTeacher = new FilterResultFragment();
                Action action = new Action();
                action.put(FilterResultFragment.TYPE, "3");
                Set<Map.Entry<String, Object>> entries = mAction.getParams().entrySet();
                Iterator<Map.Entry<String, Object>> iter = entries.iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> next = iter.next();
                    action.put(next.getKey(), next.getValue());
                }
                fragmentTeacher.setSerializable(action);
                getChildFragmentManager().beginTransaction().add(R.id.teacherContent, fragmentTeacher, "TeacherContent").commit();
            } else {
                BaseFragment fragmentTeacher = (BaseFragment) fm.findFragmentByTag("TeacherContent");
                Action actionTeacher = (Action) fragmentTeacher.getSerializable();
                if (actionTeacher.getBoolean("refresh")) {
                    actionTeacher.put("refresh", false);
                    fragmentTeacher.refresh();
                }
            }
        }
    }

    @Override
    public void onItemClickListener(String courseParentTypeId, String courseChildTypeId) {
        mAction.put("courseParentTypeId", courseParentTypeId);
        mAction.put("courseChildTypeId", courseChildTypeId);
        // A new category invalidates the chosen region, so the region popup's saved state is
        // cleared and, as on a city change, the filter goes back to nearby (distance "0").
        mAction.put("distance", "0");
        mAction.remove("regionId");
        tvRegion.setTag(null);
        tvRegion.setText("附近区域");
        refreshAction();
    }

    @Override
    public void onItemClickListener(Area area) {
        mAction.remove("distance");
        mAction.remove("regionId");
        if ("-1".equals(area.areaId)) {
            mAction.put("distance", "0");
        } else if ("-2".equals(area.areaId)) {
            mAction.put("distance", "1000");
        } else if ("-3".equals(area.areaId)) {
            mAction.put("distance", "2000");
        } else if ("-4".equals(area.areaId)) {
            mAction.put("distance", "5000");
        } else {
            mAction.put("regionId", area.areaId);
        }
        refreshAction();
    }

    @Override
    public void onItemClickListener(String sort) {
        mAction.put("sort", sort);
        refreshAction();
    }

    @Override
    public void onItemCityClickListener(String cityName) {
        mAction.put("city", cityName);
        mAction.put("distance", "0");
        mAction.remove("regionId");
        tvRegion.setTag(null);
        tvRegion.setText("附近区域");
        refreshAction();
    }

    /**
     * Rebuilds each existing child's Action in place from mAction, giving each child its own fixed
     * TYPE. It then reloads only the visible child and flags the others to reload later. Children
     * that do not exist yet need nothing, because showPage copies mAction when it creates them.
     */
    private void refreshAction() {
        FragmentManager fm = getChildFragmentManager();
        BaseFragment fragmentCourse = (BaseFragment) fm.findFragmentByTag("CourseContent");
        BaseFragment fragmentOrg = (BaseFragment) fm.findFragmentByTag("OrgContent");
        BaseFragment fragmentTeacher = (BaseFragment) fm.findFragmentByTag("TeacherContent");
        Action actionCourse = null;
        Action actionOrg = null;
        Action actionTeacher = null;
        if (fragmentCourse != null) {
            actionCourse = (Action) fragmentCourse.getSerializable();
            // Clearing first drops keys that mAction no longer has, such as a removed regionId,
            // and any old refresh flag; put alone would leave them behind.
            actionCourse.removeAll();
        }
        if (fragmentOrg != null) {
            actionOrg = (Action) fragmentOrg.getSerializable();
            actionOrg.removeAll();
        }
        if (fragmentTeacher != null) {
            actionTeacher = (Action) fragmentTeacher.getSerializable();
            actionTeacher.removeAll();
        }
        Set<Map.Entry<String, Object>> entries = mAction.getParams().entrySet();
        Iterator<Map.Entry<String, Object>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> next = iter.next();
            // TYPE in mAction names the visible tab, so copying it directly would give every child
            // the same type.
            if (!FilterResultFragment.TYPE.equals(next.getKey())) {
                if (actionCourse != null) {
                    actionCourse.put(next.getKey(), next.getValue());
                }
                if (actionOrg != null) {
                    actionOrg.put(next.getKey(), next.getValue());
                }
                if (actionTeacher != null) {
                    actionTeacher.put(next.getKey(), next.getValue());
                }
            } else {
                if (actionCourse != null) {
                    actionCourse.put(next.getKey(), "1");
                }
                if (actionOrg != null) {
                    actionOrg.put(next.getKey(), "2");
                }
                if (actionTeacher != null) {
                    actionTeacher.put(next.getKey(), "3");
                }
            }
        }
        // Example: on the org tab (TYPE "2"), choosing a sort reloads the org child at once. The
        // course and teacher children, if they exist, get refresh=true after the removeAll above,
        // and showPage reloads them when their tab is next shown.
        String type = mAction.getString(FilterResultFragment.TYPE);
        if ("1".equals(type)) {
            if(fragmentCourse != null) {
                fragmentCourse.refresh();
            }
            if (actionOrg != null) {
                actionOrg.put("refresh", true);
            }
            if (actionTeacher != null) {
                actionTeacher.put("refresh", true);
            }
        } else if ("2".equals(type)) {
            if(fragmentOrg != null) {
                fragmentOrg.refresh();
            }
            if (actionCourse != null) {
                actionCourse.put("refresh", true);
            }
            if (actionTeacher != null) {
                actionTeacher.put("refresh", true);
            }
        } else if ("3".equals(type)) {
            if(fragmentTeacher != null) {
                fragmentTeacher.refresh();
            }
            if (actionCourse != null) {
                actionCourse.put("refresh", true);
            }
            if (actionOrg != null) {
                actionOrg.put("refresh", true);
            }
        }
    }
}
