/*
 * Shows a two-level course category picker loaded from NetManage, with a parent list and a child
 * list. While the popup is open, the bound title TextView is highlighted, and it is restored on
 * dismiss. An "all" entry with id "0" is put first in the parent list and in every child list. The
 * preselection comes from the Action's "FilterChildCategory" entry and defaults to ids "0"/"0".
 * Tapping a parent refills the child list, and tapping a child sets the title, reports both ids to
 * the listener and closes the popup.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavilio.ui.adapterview.GenericAdapter2;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.CourseFirstCategoryDataHolder;
import com.mellenix.bxbf.holder.CourseSecondCategoryDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.FilterCategory;
import com.mellenix.bxbf.manager.entity.FilterChildCategory;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryPopupWindow extends BaseLoadPopupWindow implements PopupWindow.OnDismissListener {

    /**
     * This must be set before a child row is tapped, since it is called without a null check.
     */
    private OnItemClickListener mListener;
    /**
     * A title label owned by the caller; its text, colour, arrow drawable and tag are changed
     * here.
     */
    private TextView mTvTitle;

    public CategoryPopupWindow(Context context, Action action, TextView tvTitle) {
        // The super constructor starts loading before mTvTitle is assigned; the field is read only
        // later, when a row is tapped or the popup is dismissed.
        super(context, context.getResources().getDimensionPixelSize(R.dimen.popup_category_height), action);
        mTvTitle = tvTitle;
        mTvTitle.setTextColor(Color.parseColor("#f5a623"));
        Drawable drawable = context.getResources().getDrawable(R.drawable.filter_arrow_up);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Registering this object as the dismiss listener lets onDismiss undo the highlight set
        // just above.
        setOnDismissListener(this);
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, final LayoutInflater inflater) {
        View view =  inflater.inflate(R.layout.dialog_course_category, null);
        final ListView lvFirst = (ListView) view.findViewById(R.id.lvFirst);
        final ListView lvSecond = (ListView) view.findViewById(R.id.lvSecond);

        final GenericAdapter2 adapterFirst = new GenericAdapter2(getContext());
        final GenericAdapter2 adapterSecond = new GenericAdapter2(getContext());

        // The list from doBackgroundLoad is modified in place: an "all" parent is inserted, and
        // each parent's childList gains an "all" child.
        ArrayList<FilterCategory> categories = (ArrayList<FilterCategory>) result;
        FilterCategory totalCategory = new FilterCategory();
        totalCategory.courseParentTypeId = "0";
        totalCategory.courseParentTypeName = "全部分类";
        // Putting it at index 0 lists it first, and the default preselection with parent id "0"
        // matches it.
        categories.add(0, totalCategory);
        int size = categories.size();

        final Action action = getAction();
        // With no stored choice, ids "0"/"0" select the "all" parent and its "all" child.
        FilterChildCategory ccChoice = (FilterChildCategory) action.get("FilterChildCategory");
        if(ccChoice == null) {
            ccChoice = new FilterChildCategory();
            ccChoice.courseParentTypeId = "0";
            ccChoice.courseChildTypeId = "0";
        }

        for (int i = 0; i < size; i++) {
            FilterCategory category = categories.get(i);
            adapterFirst.addDataHolder(new CourseFirstCategoryDataHolder(category));
            // An empty list replaces a null childList, so an "all" child can be added to every
            // parent.
            if (category.childList == null) {
                category.childList = new ArrayList<>();
            }
            FilterChildCategory totalChildCategory = new FilterChildCategory();
            totalChildCategory.courseChildTypeName = "全部";
            totalChildCategory.courseChildTypeId = "0";
            category.childList.add(0, totalChildCategory);

            // Only a parent whose id matches the preselection fills the second list up front;
            // lvFirst's tag records it for both click handlers.
            if(ccChoice.courseParentTypeId.equals(category.courseParentTypeId)) {
                category.isCheck = true;
                lvFirst.setTag(category);
                for (FilterChildCategory childCategory : category.childList) {
                    // Each child gets its parent's id and name, because the listener reports ids
                    // read from the child.
                    childCategory.courseParentTypeId = category.courseParentTypeId;
                    childCategory.courseParentTypeName = category.courseParentTypeName;
                    if(ccChoice.courseChildTypeId.equals(childCategory.courseChildTypeId)) {
                        childCategory.isCheck = true;
                    }
                    adapterSecond.addDataHolder(new CourseSecondCategoryDataHolder(childCategory));
                    lvSecond.setTag(childCategory);
                }
            }
        }
        lvFirst.setAdapter(adapterFirst);
        lvSecond.setAdapter(adapterSecond);

        lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old selection's flag, read from the tag, before marking the tapped
                // one; the tag is null when no category matched the preselection.
                FilterCategory changeCategory = (FilterCategory) parent.getTag();
                if (changeCategory != null) {
                    changeCategory.isCheck = false;
                }


                // Position maps straight to the holder index because lvFirst has no header views.
                CourseFirstCategoryDataHolder dataHolder = (CourseFirstCategoryDataHolder) adapterFirst.queryDataHolder(position);

                FilterCategory curCategory = (FilterCategory) dataHolder.getData();
                curCategory.isCheck = true;
                // The child list is rebuilt from the tapped parent's children, and their isCheck
                // flags are kept as they were.
                adapterSecond.clearDataHolders();

                for (FilterChildCategory childCategory : curCategory.childList) {
                    // This sets the parent id that the child click handler passes to the listener.
                    childCategory.courseParentTypeId = curCategory.courseParentTypeId;
                    adapterSecond.addDataHolder(new CourseSecondCategoryDataHolder(childCategory));
                }
                // The tag now points at the tapped parent, so the next parent tap clears its flag
                // and the child handler reads its name.
                parent.setTag(curCategory);
                adapterFirst.notifyDataSetChanged();
                adapterSecond.notifyDataSetChanged();
            }
        });
        lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterCategory curCategory = (FilterCategory) lvFirst.getTag();
                CourseSecondCategoryDataHolder dataHolder = (CourseSecondCategoryDataHolder) adapterSecond.queryDataHolder(position);
                FilterChildCategory childCategory = (FilterChildCategory) dataHolder.getData();

                // For the "all" child the title shows the parent's name, so picking 全部 under a
                // parent named X shows X; any other child shows its own name.
                if("0".equals(childCategory.courseChildTypeId)) {
                    mTvTitle.setText(curCategory.courseParentTypeName);
                } else {
                    mTvTitle.setText(childCategory.courseChildTypeName);
                }
                // The chosen child is kept on the title's tag, where code holding the TextView can
                // read it.
                mTvTitle.setTag(childCategory);
                mListener.onItemClickListener(childCategory.courseParentTypeId, childCategory.courseChildTypeId);
                dismiss();
            }
        });
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Action action) throws Exception {
        // Runs on the base task's background thread; the result is cast to an ArrayList of
        // FilterCategory in onCreateViewCompletely.
        return NetManage.getCourseCategory();
    }

    @Override
    public void onDismiss() {
        // Restores the normal colour and the down arrow that the constructor replaced.
        mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_b));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.category_arrow_down);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the parent and child type ids of the chosen child, where "0" stands for the "all"
     * entry at either level.
     */
    public interface OnItemClickListener {
        void onItemClickListener(String parentTypeId, String childTypeId);
    }
}
