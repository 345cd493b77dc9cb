/*
 * Shows one order's course detail: an info row followed by sign-in records that are loaded page by
 * page. doBackgroundLoad takes the orderId from the Action, fetches the detail, then the first
 * sign-in page, and attaches that page to the detail. onCreateViewCompletely puts that first page
 * into a GenericRefreshAdapter, whose callback requests further pages with the same order and
 * course ids. A RefreshMyCourseDetailEvent reloads everything, and onDestroyView unregisters and
 * destroys the info holder.
 */
package com.mellenix.bxbf.module.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericRefreshAdapter;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.MyCourseDetailEmptyDataHolder;
import com.mellenix.bxbf.holder.MyCourseDetailInfoDataHolder;
import com.mellenix.bxbf.holder.MyCourseDetailProgressDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.MyCourseDetail;
import com.mellenix.bxbf.manager.entity.SignIn;
import com.mellenix.bxbf.manager.entity.SignInData;
import com.mellenix.bxbf.manager.event.RefreshMyCourseDetailEvent;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCourseDetailFragment extends BaseLoadFragment {

    /**
     * Kept in a field only so onDestroyView can call destroy on it.
     */
    private MyCourseDetailInfoDataHolder mHolder;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_my_course_detail, null);

        final MyCourseDetail myCourseDetail = (MyCourseDetail) result;

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);

        GenericRefreshAdapter adapter = new GenericRefreshAdapter(getActivity(), new GenericRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int requestType) throws Exception {
                // Later pages reuse the orderId and courseId from the already loaded detail.
                return NetManage.getSignInList(myCourseDetail.orderId, myCourseDetail.courseId, page);
            }
        }) {
            @Override
            protected Object[] onHandleHolder(int requestType, int page, Object data) {
                SignInData signInData = (SignInData) data;
                // A missing page, missing list or empty list returns null instead of an item
                // array.
                if (signInData == null || signInData.signList == null || signInData.signList.isEmpty()) {
                    return null;
                }
                List<DataHolder> itemList = new ArrayList<>();
                for (SignIn item : signInData.signList) {
                    itemList.add(new MyCourseDetailProgressDataHolder(item, 1));
                }
                // Returns the page size and its holders, e.g. a page of 10 sign-ins gives {10,
                // list of 10 progress holders}.
                return new Object[]{signInData.signList.size(), itemList};
            }

            @Override
            protected void onFailure(int requestType) {
            }
        };
        // The 10 here matches the page-size threshold checked below.
        adapter.bindLazyLoading(null, recyclerView, 10);
        // Page 1 is already loaded by doBackgroundLoad, so the adapter starts from it.
        adapter.setPage(1);
        // The info row has view type 2 and always comes first, before the empty row or the
        // progress rows.
        mHolder = new MyCourseDetailInfoDataHolder(myCourseDetail, 2);
        adapter.addDataHolder(mHolder);

        int itemCount = 0;
        if(myCourseDetail.signInData == null || myCourseDetail.signInData.signList == null || myCourseDetail.signInData.signList.isEmpty()){
            adapter.addDataHolder(new MyCourseDetailEmptyDataHolder(null, 3));
        }else{
            itemCount = myCourseDetail.signInData.signList.size();
            for(SignIn item : myCourseDetail.signInData.signList){
                adapter.addDataHolder(new MyCourseDetailProgressDataHolder(item, 1));
            }
        }
        recyclerView.setAdapter(adapter);

        // A full first page means more may exist, e.g. 10 records keep lazy loading on, while 7
        // records set no-more and remove the footer. No records gives itemCount 0 and takes the
        // no-more path.
        if (itemCount >= 10) {
            adapter.setNoMore(false);
        } else {
            adapter.setNoMore(true);
            adapter.removeFooterView();
        }
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable param) throws Exception {
        Action action = (Action) param;
        String orderId = action.getString("orderId");
        MyCourseDetail myCourseDetail = NetManage.getMyCourseDetail(orderId);

        // This call must follow getMyCourseDetail because the courseId comes from the detail.
        // Fetching page 1 here means the view is built with it already in hand.
        myCourseDetail.signInData = NetManage.getSignInList(orderId, myCourseDetail.courseId, 1);
        return myCourseDetail;
    }

    @Override
    protected void onResultIsNull(LinearLayout containerView) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyCourseDetailEvent(RefreshMyCourseDetailEvent event){
        // Triggers the inherited reload, which fetches the detail and first page again.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // mHolder is null if the view was never built, for example when the load gave no result.
        if(mHolder != null){
            mHolder.destroy();
        }
    }
}
