/*
 * Shows one list of the user's courses for a type code string, "1" or "2" in MyCourseFragment. The
 * type code is fetched through NetManage.getMyCourseList in doBackgroundLoad, and the result is
 * rendered in onCreateViewCompletely with a spacer row after each course. When the result is null,
 * onResultIsNull shows a prompt whose button posts a tab-switch event and finishes.
 */
package com.mellenix.bxbf.module.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.ui.adapterview.GenericAdapter;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.MainSpaceDataHolder;
import com.mellenix.bxbf.holder.MyCourseChildDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.MyCourse;
import com.mellenix.bxbf.manager.event.ShowMainTabEvent;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyCourseChildFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_child, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);

        GenericAdapter adapter = new GenericAdapter(getActivity());
        // The result is the list returned by NetManage.getMyCourseList in doBackgroundLoad.
        ArrayList<MyCourse> myCourseList = (ArrayList<MyCourse>) result;
        String type = (String) getSerializable();
        for (MyCourse myCourse : myCourseList) {
            // The type string is parsed and stamped on every course, e.g. "2" sets type 2; a
            // non-numeric string would throw NumberFormatException here.
            myCourse.type = Integer.valueOf(type);
            adapter.addDataHolder(new MyCourseChildDataHolder(myCourse, 0));
            // Each course is followed by a spacer holder of view type 1, so n courses give 2n
            // rows.
            adapter.addDataHolder(new MainSpaceDataHolder("", 1));
        }
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable param) throws Exception {
        // The parameter is the type code string, passed unchanged to the course-list request.
        String type = (String) param;
        return NetManage.getMyCourseList(type);
    }

    @Override
    protected void onResultIsNull(LinearLayout containerView) {
        // The prompt fills the whole container, replacing the list that would otherwise be shown.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_not_order, null);
        containerView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("您还没有课程哦～快去选课吧！");
        Button btnAction = (Button) view.findViewById(R.id.btnAction);
        btnAction.setText("现在去选课");
        view.findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到“选课”的Tab
                ShowMainTabEvent showMainTabEvent = new ShowMainTabEvent();
                showMainTabEvent.tab = 1;
                EventBus.getDefault().post(showMainTabEvent);
                // After posting the event, this screen is closed.
                finish();
            }
        });
    }
}
