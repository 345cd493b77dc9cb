/*
 * Shows one tab of the order list through BaseLoadFragment. doBackgroundLoad receives the list
 * handed in by the parent and turns an empty or missing list into null. onCreateViewCompletely
 * builds the rows from the list. onResultIsNull fills the container with an empty state whose
 * button switches the main screen to tab 1 and closes this screen.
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
import com.mellenix.bxbf.holder.OrderChildDataHolder;
import com.mellenix.bxbf.manager.entity.Order;
import com.mellenix.bxbf.manager.event.ShowMainTabEvent;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One list tab of "My orders". The serializable set by the parent is the already loaded list of
 * orders for this tab.
 */
public class OrderChildFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_child, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list is filled once and never changed, so no item animations are used.
        recyclerView.setItemAnimator(null);

        GenericAdapter adapter = new GenericAdapter(getActivity());
        // Unchecked cast of the list that doBackgroundLoad returned.
        ArrayList<Order> orders = (ArrayList<Order>) result;
        // Each order is followed by a spacer row, so three orders give six rows with types 0, 1,
        // 0, 1, 0, 1, and a spacer also trails the last order.
        for (Order order : orders) {
            adapter.addDataHolder(new OrderChildDataHolder(order, 0));
            adapter.addDataHolder(new MainSpaceDataHolder("", 1));
        }
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable param) throws Exception {
        ArrayList<Order> orders = (ArrayList<Order>) param;
        // An empty tab returns null, which shows the empty view.
        return orders != null && !orders.isEmpty() ? orders : null;
    }

    @Override
    protected void onResultIsNull(LinearLayout containerView) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_not_order, null);
        containerView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("您还没有订单哦～快去下单吧！");
        Button btnAction = (Button) view.findViewById(R.id.btnAction);
        btnAction.setText("现在去下单");
        view.findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到“选课”的Tab
                ShowMainTabEvent showMainTabEvent = new ShowMainTabEvent();
                showMainTabEvent.tab = 1;
                // The subscriber in MainActivity checks index 1 of its tab ids, the category tab,
                // by running the same listener as a tap.
                EventBus.getDefault().post(showMainTabEvent);
                finish();
            }
        });
    }
}
