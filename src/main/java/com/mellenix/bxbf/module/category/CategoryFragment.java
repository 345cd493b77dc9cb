/*
 * Builds a two-pane category browser: a ListView of parent categories on the left and a GridView
 * of the selected parent's child categories on the right. doBackgroundLoad fetches the category
 * list through NetManage.getCourseCategory. onCreateViewCompletely takes that list as its result
 * argument, fills both adapters and wires the two click listeners. The left ListView's tag holds
 * the index of the selected parent row: the left listener updates it and refills the grid, and the
 * grid listener reads it to find the parent of the tapped child. Tapping a child opens
 * GenericActivity with an Action aimed at SearchAndFilterFragment.
 */
package com.mellenix.bxbf.module.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavilio.ui.adapterview.GenericAdapter2;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.SearchLeftDataHolder;
import com.mellenix.bxbf.holder.SearchRightDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.FilterCategory;
import com.mellenix.bxbf.manager.entity.FilterChildCategory;
import com.mellenix.bxbf.module.BaseLoadFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.search.SearchAndFilterFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(final Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, null);
        final ListView lvLeft = (ListView) view.findViewById(R.id.lvLeft);
        GridView gvRight = (GridView) view.findViewById(R.id.gvRight);
        final GenericAdapter2 gaLeft = new GenericAdapter2(getActivity());
        final GenericAdapter2 gaRight = new GenericAdapter2(getActivity());

        // The unchecked cast requires result to be an ArrayList of FilterCategory. Any other type
        // throws ClassCastException here.
        ArrayList<FilterCategory> list = (ArrayList<FilterCategory>) result;
        int size = list.size();
        for (int i =0; i<size; i++){
            FilterCategory category = list.get(i);
            SearchLeftDataHolder left = new SearchLeftDataHolder(category);
            // Row 0 starts selected, so the grid is seeded with only the first category's children
            // and the tag starts at 0. With an empty list no row is selected and the tag stays
            // unset.
            if (i == 0){
                left.isCheck = true;
                lvLeft.setTag(0);

                // A null or empty childList leaves the grid empty rather than failing.
                if (category.childList != null && !category.childList.isEmpty()){
                    for (FilterChildCategory c : category.childList){
                        SearchRightDataHolder right = new SearchRightDataHolder(c);
                        gaRight.addDataHolder(right);
                    }
                }
            }

            gaLeft.addDataHolder(left);
        }

        lvLeft.setAdapter(gaLeft);
        gvRight.setAdapter(gaRight);


        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent is lvLeft, so this tag is the selected index stored at setup or by the
                // previous click. It is held as an Integer and unboxed below.
                Object tag = parent.getTag();
                if (tag != null){
                    int prePos = (int) tag;
                    // Tapping the already-selected row skips the reset, and that row is marked
                    // checked again below. Example: from row 0, tapping row 2 unchecks row 0,
                    // checks row 2, stores 2 as the tag and refills the grid with row 2's
                    // children.
                    if (prePos != position){
                        ((SearchLeftDataHolder)gaLeft.queryDataHolder(prePos)).isCheck = false;
                    }
                }

                SearchLeftDataHolder holder = (SearchLeftDataHolder) gaLeft.queryDataHolder(position);
                holder.isCheck = true;
                gaLeft.notifyDataSetChanged();
                parent.setTag(position);

                FilterCategory category = (FilterCategory) holder.getData();
                // The grid is cleared before refilling so children of the previous parent never
                // remain. notifyDataSetChanged then redraws it even when the new parent has no
                // children.
                gaRight.clearDataHolders();
                if (category.childList != null && !category.childList.isEmpty()){
                    for (FilterChildCategory c : category.childList){
                        SearchRightDataHolder right = new SearchRightDataHolder(c);
                        gaRight.addDataHolder(right);
                    }
                }

                gaRight.notifyDataSetChanged();
            }
        });

        gvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent comes from the left list's tag, because the grid adapter holds only
                // FilterChildCategory data.
                FilterCategory category = (FilterCategory) gaLeft.queryDataHolder((int) lvLeft.getTag()).getData();
                FilterChildCategory c = (FilterChildCategory)gaRight.queryDataHolder(position).getData();

                Intent i = new Intent(getActivity(), GenericActivity.class);
                // The Action's type is the simple class name of SearchAndFilterFragment. Its keys
                // carry the parent id, the child id and the child's name to that screen.
                Action action = new Action();
                action.type = SearchAndFilterFragment.class.getSimpleName();
                action.put("courseParentTypeId",category.courseParentTypeId);
                action.put("courseChildTypeId", c.courseChildTypeId);
                action.put("courseParentTypeName", c.courseChildTypeName);
                i.putExtra(GenericActivity.EXTRA_ACTION, action);
                i.putExtra(GenericActivity.EXTRA_TITLE_NAME, "分类筛选");
                startActivity(i);
            }
        });

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable params) throws Exception {
        return NetManage.getCourseCategory();
    }

    @Override
    protected void onResultIsNull(LinearLayout rootView) {

    }
}
