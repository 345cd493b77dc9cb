/*
 * Loads the user's orders in the background and splits them by status into a paying list and a
 * paid list. Each list is shown in its own child OrderChildFragment under one of two tabs. The
 * fragment listens on EventBus from view creation until onDestroyView. A RefreshOrderListEvent
 * removes both child fragments and reloads, so both lists are rebuilt from new data.
 */
package com.mellenix.bxbf.module.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Order;
import com.mellenix.bxbf.manager.event.RefreshOrderListEvent;
import com.mellenix.bxbf.manager.event.ShowMainTabEvent;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderFragment extends BaseLoadFragment {

    private View linePaying;
    private View linePaid;
    private View contentPaying;
    private View contentPaid;


    @Override
    protected View onCreateViewCompletely(Serializable entity, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation registers once, and onDestroyView unregisters it, so the subscription
        // lasts only as long as this view.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_my_order, null);
        linePaying = rootView.findViewById(R.id.linePaying);
        linePaid = rootView.findViewById(R.id.linePaid);
        contentPaying = rootView.findViewById(R.id.contentPaying);
        contentPaid = rootView.findViewById(R.id.contentPaid);
        ArrayList<Order> data = (ArrayList<Order>) entity;
        final ArrayList<Order> paid = new ArrayList<Order>();
        final ArrayList<Order> paying = new ArrayList<Order>();
        if (data != null && !data.isEmpty()) {
            for (Order order : data) {
                // Statuses 2, 3 and 4 count as paid, and every other status counts as paying,
                // including unknown ones. For example, statuses [1, 2, 5] give paying [1, 5] and
                // paid [2].
                if (order.orderStatus == 2 || order.orderStatus == 3 || order.orderStatus == 4) {
                    paid.add(order);
                } else {
                    paying.add(order);
                }
            }
        }
        ((View) linePaying.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1, paying);
            }
        });
        ((View) linePaid.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2, paid);
            }
        });
        // The screen opens on the paying tab. The paid child fragment is created only the first
        // time its tab is tapped.
        showPage(1, paying);
        return rootView;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable param) throws Exception {
        // Whatever this returns reaches onCreateViewCompletely as entity, where it is cast to
        // ArrayList<Order>.
        return NetManage.getOrders();
    }

    @Override
    protected void onResultIsNull(LinearLayout contentLayout) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_not_order, null);
        // MATCH_PARENT both ways, so the empty view fills the content area.
        contentLayout.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) emptyView.findViewById(R.id.tvTitle)).setText("您还没有订单哦～快去下单吧！");
        ((Button) emptyView.findViewById(R.id.btnAction)).setText("现在去下单");
        emptyView.findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the main screen to switch to tab 1, then closes this screen.
                ShowMainTabEvent event = new ShowMainTabEvent();
                event.tab = 1;
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    /**
     * A value of 1 selects paying and 2 selects paid; any other value does nothing. A child
     * fragment is added only when its tag is absent, so a later call never replaces a list that is
     * already shown.
     */
    private void showPage(int type, ArrayList<Order> data) {
        if (type == 1) {
            linePaying.setVisibility(View.VISIBLE);
            linePaid.setVisibility(View.GONE);
            contentPaying.setVisibility(View.VISIBLE);
            contentPaid.setVisibility(View.GONE);
            FragmentManager manager = getChildFragmentManager();
            if (manager.findFragmentByTag("Paying") == null) {
                OrderChildFragment fragment = new OrderChildFragment();
                fragment.setSerializable(data);
                manager.beginTransaction().add(R.id.contentPaying, fragment, "Paying").commit();
            }
        } else if (type == 2) {
            linePaying.setVisibility(View.GONE);
            linePaid.setVisibility(View.VISIBLE);
            contentPaying.setVisibility(View.GONE);
            contentPaid.setVisibility(View.VISIBLE);
            FragmentManager manager = getChildFragmentManager();
            if (manager.findFragmentByTag("Paid") == null) {
                OrderChildFragment fragment = new OrderChildFragment();
                fragment.setSerializable(data);
                manager.beginTransaction().add(R.id.contentPaid, fragment, "Paid").commit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderListEvent(RefreshOrderListEvent event) {
        // Both children are removed so that showPage, which skips tags that still exist, creates
        // fresh lists after refresh. commitAllowingStateLoss lets the transaction commit even
        // after the state has been saved.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fPaying = manager.findFragmentById(R.id.contentPaying);
        Fragment fPaid = manager.findFragmentById(R.id.contentPaid);
        if (fPaying != null)
            ft.remove(fPaying);
        if (fPaid != null)
            ft.remove(fPaid);
        ft.commitAllowingStateLoss();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
