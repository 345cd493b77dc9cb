/*
 * Builds the account page: it shows the stored account name, wires each entry to open
 * GenericActivity, and on every onStart fetches the learning-course list to show either an empty
 * placeholder or a horizontal row of cards. Most entries open GenericActivity the same way, with
 * an Action whose type is the simple class name of the fragment to host and a title extra. The
 * customer-call entry instead asks for confirmation before opening the dialer. The fragment
 * registers with EventBus when its view is created and unregisters when the view is destroyed.
 */
package com.mellenix.bxbf.module.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavilio.net.HttpCallback;
import com.quavilio.net.HttpManager;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.API;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.OrderCardDataHolder;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.LearningCourse;
import com.mellenix.bxbf.manager.entity.Response;
import com.mellenix.bxbf.manager.event.RefreshOrderListEvent;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;
import com.mellenix.bxbf.widgets.OrderCardDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    /**
     * Placeholder shown when the course request returns no courses; it and rvCard are swapped so
     * only one is visible at a time.
     */
    private View llEmptyCard;
    private RecyclerView rvCard;
    /**
     * Created on the first non-empty response and reused on later loads, so it is null until a
     * list has been shown once.
     */
    private GenericAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each new view registers exactly once;
        // greenrobot EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_mine, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        // The name comes from preferences under PrefKey.Account.ACCOUNT rather than from a network
        // call, so it shows without waiting for any request.
        tvName.setText(PrefUtil.getString(PrefKey.Account.ACCOUNT));

        llEmptyCard = view.findViewById(R.id.llEmptyCard);
        rvCard = (RecyclerView) view.findViewById(R.id.rvCard);

        // The web page opens inside GenericActivity: the Action type selects GenericWebFragment
        // and the page address travels in the Action under GenericWebFragment.URL.
        view.findViewById(R.id.rlService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.type = GenericWebFragment.class.getSimpleName();
                action.put(GenericWebFragment.URL, "https://tb.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1&device=android");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "在线客服");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rlCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking does not dial at once; callService first shows a yes/no dialog.
                callService();
            }
        });
        view.findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.type = SettingFragment.class.getSimpleName();
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "设置");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.llOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.type = MyOrderFragment.class.getSimpleName();
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "我的订单");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.llCourse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.type = MyCourseFragment.class.getSimpleName();
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "我的课程");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rlQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.type = QuestionFragment.class.getSimpleName();
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "常见问题");
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Only the positive button leads anywhere: it starts ACTION_DIAL, which opens the dialer with
     * the number filled in but does not place the call, so no call permission is used. The
     * negative button only dismisses the dialog.
     */
    private void callService() {
        new AlertDialog.Builder(getActivity())
                .setMessage("是否拨打客服电话?")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Posts to API.LEARNING_COURSE_LIST with no parameters and switches the placeholder and list
     * inside the callback; the views are passed in from the fields set in onCreateView. A failed
     * request leaves both views as they were.
     */
    private void loadLearningCourse(final View llEmptyCard, final RecyclerView rvCard) {
        HttpManager.getInstance().doAsynPost(API.LEARNING_COURSE_LIST, null, new HttpCallback() {
            @Override
            public void onResponse(String res) throws Exception {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // LearningCourse elements inside Response.data instead of generic maps.
                Response<ArrayList<LearningCourse>> response = gson.fromJson(res, new TypeToken<Response<ArrayList<LearningCourse>>>() {
                }.getType());
                ArrayList<LearningCourse> data = response.data;
                // A missing data field and an empty list are treated the same way and both show
                // the placeholder.
                if (data == null || data.isEmpty()) {
                    llEmptyCard.setVisibility(View.VISIBLE);
                    rvCard.setVisibility(View.GONE);
                } else {
                    llEmptyCard.setVisibility(View.GONE);
                    rvCard.setVisibility(View.VISIBLE);
                    // Computed once per response and passed to every card, e.g. 1 course gives
                    // true and 3 courses give false for all three holders.
                    boolean isAlone = data.size() == 1;
                    // The layout manager, decoration and adapter are set up once per list view.
                    // Adding the decoration again on each reload would stack extra spacing.
                    if (rvCard.getAdapter() == null) {
                        // Horizontal and not reversed, so the cards scroll sideways in list order.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        rvCard.setLayoutManager(layoutManager);
                        rvCard.setItemAnimator(null);
                        rvCard.addItemDecoration(new OrderCardDecoration(getActivity()));
                        mAdapter = new GenericAdapter(getActivity());
                        for (LearningCourse learningCourse : data) {
                            mAdapter.addDataHolder(new OrderCardDataHolder(learningCourse, 0, isAlone));
                        }
                        rvCard.setAdapter(mAdapter);

                    } else {
                        // On a reload, the old holders are dropped and rebuilt from this response,
                        // so the cards and their isAlone flag match the latest data.
                        mAdapter.clearDataHolders(false);
                        for (LearningCourse learningCourse : data) {
                            mAdapter.addDataHolder(new OrderCardDataHolder(learningCourse, 0, isAlone));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderListEvent(RefreshOrderListEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the cards refresh each time the user comes
        // back to this page; onCreateView has already set both fields by this point.
        loadLearningCourse(llEmptyCard, rvCard);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the registration made in onCreateView so the bus holds no reference to a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }
}
