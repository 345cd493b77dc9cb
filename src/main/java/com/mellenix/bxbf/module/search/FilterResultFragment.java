/*
 * Lists filter search results as a paged RecyclerView of mixed rows. doBackgroundLoad fetches page
 * 1 with the fragment's Action, and onCreateViewCompletely turns that list into holders and sets
 * up lazy loading. The adapter's callback fetches later pages by writing "page" into that same
 * Action. getItems flattens each result: an org or teacher row comes first, then one row per
 * listed course, then a "more" row when more courses exist.
 */
package com.mellenix.bxbf.module.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericRefreshAdapter;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.CourseDataHolder;
import com.mellenix.bxbf.holder.OrgCourseDataHolder;
import com.mellenix.bxbf.holder.OrgCourseMoreDataHolder;
import com.mellenix.bxbf.holder.OrgDataHolder;
import com.mellenix.bxbf.holder.OrgEmptyDataHolder;
import com.mellenix.bxbf.holder.TeacherDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.manager.entity.Org;
import com.mellenix.bxbf.manager.entity.Teacher;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterResultFragment extends BaseLoadFragment
{
    public static final String TYPE = "type";
    public static final String FROM = "_from";

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_filter_result,null);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // Origin value. When it is 1, an empty result gets the empty-row display below, and the
        // load result is never null.
        int from = ((Action) getSerializable()).getInt(FROM, 0);
        ArrayList<?> dataList = (ArrayList<?>) result;
        GenericRefreshAdapter adapter = new GenericRefreshAdapter(getActivity(), new GenericRefreshAdapter.LoadCallback()
        {
            @Override
            public Object onLoad(int page, int type) throws Exception
            {
                Action action = (Action) FilterResultFragment.this.getSerializable();
                action.put("page",String.valueOf(page));
                return NetManage.getFilterList(action);
            }
        })
        {
            @Override
            protected Object[] onHandleHolder(int type, int page, Object data)
            {
                ArrayList<?> dataList = (ArrayList<?>) data;
                // Returns the raw item count and the built holders, or null for a null or empty
                // page. The count is of entities, not rows, since one org can yield several
                // holders.
                return dataList != null && !dataList.isEmpty() ? new Object[]{dataList.size(),FilterResultFragment.this.getItems(dataList)} : null;
            }

            @Override
            protected void onFailure(int type) {

            }
        };

        // Pages are requested in tens, which matches the threshold checked below.
        adapter.bindLazyLoading(null, recyclerView, 10);
        adapter.setPage(1);
        // With origin 1, an empty first page still produces a view, holding a single empty-state
        // row of view type 6.
        if (from == 1 && dataList.isEmpty()){
            adapter.addDataHolder(new OrgEmptyDataHolder(null,6));
        }else
        {
            adapter.addDataHolders(getItems(dataList));
        }
        recyclerView.setAdapter(adapter);
        // A full first page of 10 or more entities keeps loading on. With 7 results there is
        // nothing more to fetch, so the footer is removed too.
        if (dataList.size() >= 10)
        {
            adapter.setNoMore(false);
        } else{
            adapter.setNoMore(true);
            adapter.removeFooterView();
        }
        return view;
    }

    /**
     * View types used: 1 plain course, 2 org, 3 course under an org or teacher, 4 "more" row, 5
     * teacher. Items of any other class get no row.
     */
    private List<DataHolder> getItems(ArrayList<?> dataList)
    {
        List<DataHolder> holderList = new ArrayList<>();
        for (Object data : dataList)
        {
            if (data instanceof Org)
            {
                holderList.add(new OrgDataHolder(data,2));
                Org org = (Org) data;
                if (org.courseList!=null && !org.courseList.isEmpty())
                {
                    for (Course course : org.courseList)
                    {
                        holderList.add(new OrgCourseDataHolder(course,3));
                    }
                    // This compares courseCount, not the size of the listed courses. An org with
                    // courseCount 5 gets its listed courses plus one "more" row, while courseCount
                    // 2 adds no "more" row.
                    if (org.courseCount>2)
                    {
                        holderList.add(new OrgCourseMoreDataHolder(org,4));
                    }
                }
            }else if (data instanceof Teacher)
            {
                Teacher teacher = (Teacher) data;
                holderList.add(new TeacherDataHolder(teacher,5));
                if (teacher.courseList !=null && !teacher.courseList.isEmpty())
                {
                    for (Course course : teacher.courseList)
                    {
                        holderList.add(new OrgCourseDataHolder(course,3));
                    }
                    if (teacher.courseCount>2)
                    {
                        holderList.add(new OrgCourseMoreDataHolder(teacher,4));
                    }
                }
            }else if (data instanceof Course)
            {
                holderList.add(new CourseDataHolder(data,1));
            }
        }
        return holderList;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        // The initial load always starts at page 1, overwriting any page value left from earlier
        // paging.
        action.put("page","1");
        ArrayList<?> list =  NetManage.getFilterList(action);
        int from = action.getInt(FROM, 0);
        // For origin 1 a null response becomes an empty list, so this path never returns null and
        // reaches the empty-row branch instead.
        if (from == 1 && list == null)
        {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_empty, null);
        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tvTitle);
        tvTitle.setText("没有获取到任何内容~");
        ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(R.drawable.order_empty_icon);
    }
}
