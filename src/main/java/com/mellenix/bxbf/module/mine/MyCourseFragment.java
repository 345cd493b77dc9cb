/*
 * Hosts two tabs of the user's courses, with type code "1" for unpaid (待支付) and "2" for paid
 * (已支付). Each tab has its own MyCourseChildFragment in its own container. showPage toggles the
 * indicator lines and containers, and adds a tab's child only the first time that tab is shown, so
 * switching back keeps the loaded list. A GotoOtherCourseEvent closes the screen, and a
 * RefreshMyCourseEvent removes both children before calling refresh().
 */
package com.mellenix.bxbf.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.event.GotoOtherCourseEvent;
import com.mellenix.bxbf.manager.event.RefreshMyCourseEvent;
import com.mellenix.bxbf.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCourseFragment extends BaseFragment {

    /**
     * The indicator lines mark the selected tab, and their parent views act as the tab buttons.
     */
    private View linePaying;
    private View linePaid;
    private View contentPaying;
    private View contentPaid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_my_course, null);
        linePaying = view.findViewById(R.id.linePaying);
        linePaid = view.findViewById(R.id.linePaid);
        contentPaying = view.findViewById(R.id.contentPaying);
        contentPaid = view.findViewById(R.id.contentPaid);

        ((View) linePaying.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        ((View) linePaid.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });

        // Opens on tab 1, which adds the unpaid child right away; the paid child is created only
        // on the first visit to tab 2.
        showPage(1);
        return view;
    }

    /**
     * Type values other than 1 and 2 change nothing.
     */
    private void showPage(int type) {
        if (type == 1) {
            //待支付
            linePaying.setVisibility(View.VISIBLE);
            linePaid.setVisibility(View.GONE);
            contentPaying.setVisibility(View.VISIBLE);
            contentPaid.setVisibility(View.GONE);

            FragmentManager fm = getChildFragmentManager();
            // The tag lookup prevents duplicates, e.g. tab1, tab2, tab1 adds only two children in
            // total.
            if (fm.findFragmentByTag("Paying") == null) {
                MyCourseChildFragment fragment = new MyCourseChildFragment();
                // This string becomes the child's type code, which is sent to the course-list
                // request and stamped on each course.
                fragment.setSerializable("1");
                fm.beginTransaction().add(R.id.contentPaying, fragment, "Paying").commit();
            }
        } else if (type == 2) {
            //已支付
            linePaying.setVisibility(View.GONE);
            linePaid.setVisibility(View.VISIBLE);
            contentPaying.setVisibility(View.GONE);
            contentPaid.setVisibility(View.VISIBLE);

            FragmentManager fm = getChildFragmentManager();
            if (fm.findFragmentByTag("Paid") == null) {
                MyCourseChildFragment fragment = new MyCourseChildFragment();
                fragment.setSerializable("2");
                fm.beginTransaction().add(R.id.contentPaid, fragment, "Paid").commit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoOtherCourseEvent(GotoOtherCourseEvent event){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyCourseEvent(RefreshMyCourseEvent event){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The paying child always exists because showPage(1) ran in onCreateView, so only the paid
        // child, absent if tab 2 was never opened, is null-checked.
        Fragment fPay = fm.findFragmentById(R.id.contentPaying);
        Fragment fPaid = fm.findFragmentById(R.id.contentPaid);
        ft.remove(fPay);
        if(fPaid != null){
            ft.remove(fPaid);
        }
        // commitAllowingStateLoss lets the removal go through even after the state has been saved,
        // where commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
        // Once the children are removed, the tag checks in showPage no longer find them, so the
        // next showPage adds fresh children that load again.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the registration made in onCreateView so no events reach a destroyed view.
        EventBus.getDefault().unregister(this);
    }
}
