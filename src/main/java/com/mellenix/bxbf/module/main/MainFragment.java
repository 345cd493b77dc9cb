/*
 * Home feed fragment. doBackgroundLoad fetches page 1 for the city saved in preferences, and
 * onCreateViewCompletely then builds a RecyclerView whose adapter shows that page and loads later
 * pages through the same network call. getItems turns one page into holders: banner, spacer and
 * title holders on page 1 only, then one holder per course. A scroll listener pauses or resumes
 * the banner's auto-cycle and fades in the activity's title bar background.
 */
package com.mellenix.bxbf.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericRefreshAdapter;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.CourseDataHolder;
import com.mellenix.bxbf.holder.MainBannerDataHolder;
import com.mellenix.bxbf.holder.MainSpaceDataHolder;
import com.mellenix.bxbf.holder.MainTitleDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.manager.entity.MainData;
import com.mellenix.bxbf.module.BaseLoadFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseLoadFragment {

    /**
     * Running sum of vertical scroll deltas since the view was created; it rises and falls with
     * scrolling and sets the title bar's alpha.
     */
    private int mDistanceY = 0;
    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        mDistanceY = 0;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // The load callback fetches a given page. onHandleHolder returns the course count together
        // with that page's holders, or null when the page has no courses.
        final GenericRefreshAdapter adapter = new GenericRefreshAdapter(getActivity(), new GenericRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManage.getMain(page, PrefUtil.getString(PrefKey.MAIN_CITY));
            }
        }) {
            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                MainData mainData = (MainData) data;
                if (mainData != null) {
                    if (mainData.courses != null && !mainData.courses.isEmpty()) {
                        return new Object[]{mainData.courses.size(), getItems(page, mainData)};
                    }
                }
                return null;
            }

            @Override
            protected void onFailure(int type) {

            }
        };
        // The value 10 matches the course count the first-page check below uses to decide whether
        // more pages may exist.
        adapter.bindLazyLoading(null, recyclerView, 10);
        adapter.setPage(1);
        // Page 1 is the result already fetched by doBackgroundLoad. Fewer than 10 courses
        // (including none) marks the list finished and drops the footer. For example, 7 courses
        // stops further loading, while 10 leaves it enabled.
        MainData mainData = (MainData) result;
        adapter.addDataHolders(getItems(1, mainData));
        recyclerView.setAdapter(adapter);
        //没有更多
        if (mainData.courses != null && mainData.courses.size() >= 10) {
            adapter.setNoMore(false);
        } else {
            adapter.setNoMore(true);
            adapter.removeFooterView();
        }


        //滑动效果
        final View llMainTitleBar = getActivity().findViewById(R.id.llMainTitleBar);
        // The bar height is read once here and used as the fade distance for every later scroll.
        final int toolbarHeight = llMainTitleBar.getHeight();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //第一个可见条目的position
                int position = layoutManager.findFirstVisibleItemPosition();
                //Banner在首位可见时轮播，否则暂停
                List<DataHolder> holders = adapter.getData();
                // Only the first banner holder is handled. Cycling resumes when item 0 is the
                // first visible item and pauses otherwise, and only when there is more than one
                // banner.
                if (holders != null && !holders.isEmpty()) {
                    for (DataHolder holder : holders) {
                        if (holder instanceof MainBannerDataHolder) {
                            MainBannerDataHolder bannerDataHolder = (MainBannerDataHolder) holder;
                            MainData mainData = (MainData) bannerDataHolder.getData();
                            if (mainData.banners != null && mainData.banners.size() > 1) {
                                if (position == 0) {
                                    bannerDataHolder.mDemoSlider.recoverCycle();
                                } else {
                                    bannerDataHolder.mDemoSlider.pauseAutoCycle();
                                }
                            }
                            break;
                        }
                    }
                }

                // Alpha is distance / height × 255. For example, with a 150 px bar and 75 px
                // scrolled, alpha is 127; past the bar height the color is fully opaque.
                mDistanceY += dy;
                if (mDistanceY <= toolbarHeight) {
                    int color = Color.parseColor("#FFDD12");
                    llMainTitleBar.setBackgroundColor(color);
                    float alpha = ((float) mDistanceY / toolbarHeight) * 255;
                    llMainTitleBar.setBackgroundColor(Color.argb((int) alpha, Color.red(color), Color.green(color), Color.blue(color)));
                } else {
                    int color = Color.parseColor("#FFDD12");
                    llMainTitleBar.setBackgroundColor(color);
                }
            }
        });
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable result) throws Exception {
        return NetManage.getMain(1, PrefUtil.getString(PrefKey.MAIN_CITY));
    }

    @Override
    protected void onResultIsNull(LinearLayout llContainer) {

    }

    /**
     * Page 1 with 3 courses yields six holders: banner, spacer, title and three courses. Page 1
     * with no courses yields only banner and spacer. Later pages yield course holders only.
     */
    private List<DataHolder> getItems(int page, MainData mainData) {
        List<DataHolder> holders = new ArrayList<>();
        if (page == 1) {
            holders.add(new MainBannerDataHolder(mainData, 1));
            holders.add(new MainSpaceDataHolder(mainData, 2));
            if (mainData.courses != null && !mainData.courses.isEmpty()) {
                holders.add(new MainTitleDataHolder(mainData, 3));
            }
        }
        if (mainData.courses != null && !mainData.courses.isEmpty()) {
            for (Course course : mainData.courses) {
                holders.add(new CourseDataHolder(course, 4));
            }
        }
        return holders;
    }
}
