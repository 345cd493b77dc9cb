/*
 * Builds the home screen header row from a MainData object: an image slider of banners, with dot
 * indicators, and a paged grid of course categories below it. All of the content is created once
 * in onCreateView from the holder's own data, and onBindView does nothing. Each banner becomes a
 * TextSliderView that opens a web page in GenericActivity when tapped. initCategory splits the
 * categories into GridView pages of ten, each page with its own adapter, and serves the pages
 * through CategoryPagerAdapter. Dot rows for the slider and for the pager are kept in step by
 * page-change listeners.
 */
package com.mellenix.bxbf.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavilio.common.uimodule.slider.SliderTypes.BaseSliderView;
import com.quavilio.common.uimodule.slider.Tricks.ViewPagerEx;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.DataHolder2;
import com.quavilio.ui.adapterview.GenericAdapter2;
import com.quavilio.ui.adapterview.GenericViewHolder;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Banner;
import com.mellenix.bxbf.manager.entity.CourseCategory;
import com.mellenix.bxbf.manager.entity.MainData;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.GenericWebFragment;
import com.mellenix.bxbf.module.search.SearchAndFilterFragment;
import com.mellenix.bxbf.widgets.slider.SliderLayout;
import com.mellenix.bxbf.widgets.slider.TextSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图和分类
 */
public class MainBannerDataHolder extends DataHolder {
    /**
     * Assigned in each onCreateView call. The slider's page listener reads this field at callback
     * time rather than a local variable, so it sees whichever slider was assigned last.
     */
    public SliderLayout mDemoSlider;

    public MainBannerDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public GenericViewHolder onCreateView(final Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_main_banner, null);
        mDemoSlider = (SliderLayout) item.findViewById(R.id.slider);
        final LinearLayout llPoints = (LinearLayout) item.findViewById(R.id.llPoints);


        // The slider height is 11/16 of the first value from Tools.getScreenSize(), using integer
        // division. For example, 1080 gives 11880 / 16 = 742 px.
        int height = Tools.getScreenSize()[0] * 11 / 16;// 16:11
        mDemoSlider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        // The holder keeps the slider and the dot row as extra views, after the root item.
        final GenericViewHolder viewHolder = new GenericViewHolder(item, mDemoSlider, llPoints);

        MainData mainData = (MainData) getData();

        final ArrayList<Banner> banners = mainData.banners;
        // With null or empty banners, no slides or dots are added and auto-cycling is neither
        // started nor stopped. The category section below is still built.
        if (banners != null && !banners.isEmpty()) {
            Resources res = context.getResources();
            int pointW = res.getDimensionPixelSize(R.dimen.home_ad_point_width);
            int pointMargin = res.getDimensionPixelSize(R.dimen.home_ad_point_margin);
            int size = banners.size();
            // Starts at -1 and is incremented at the top of each pass, so the first banner gets
            // index 0. That index is passed to TextSliderView and used to pick the selected dot.
            int i = -1;
            for (final Banner banner : banners) {
                i++;
                TextSliderView textSliderView = new TextSliderView(context, banner, i);
                textSliderView.image(banner.imag).setScaleType(BaseSliderView.ScaleType.Fit);
                mDemoSlider.addSlider(textSliderView);

                // Dots are only created when there is more than one banner, so a single banner
                // shows no indicator.
                if (size != 1) {
                    ImageView iv = new ImageView(context);
                    llPoints.addView(iv);
                    // The cast holds because addView on a LinearLayout gives the child default
                    // LinearLayout.LayoutParams. The view must therefore be added before its
                    // params are read.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.setMargins(pointMargin, 0, 0, 0);
                    params.height = pointW;
                    params.width = pointW;
                    iv.setLayoutParams(params);

                    if (i == 0) {
                        iv.setImageResource(R.drawable.home_banner_point_select_shape);
                        iv.setAlpha(1f);
                    } else {
                        iv.setImageResource(R.drawable.home_banner_point_normal);
                        iv.setAlpha(0.3f);
                    }
                }

                // Each listener captures its own banner, so a tap opens that banner's infoUrl and
                // title in GenericActivity, hosting a GenericWebFragment.
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        Intent intent = new Intent(context, GenericActivity.class);
                        Action action = new Action();
                        action.type = GenericWebFragment.class.getSimpleName();
                        action.put(GenericWebFragment.URL, banner.infoUrl);
                        intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                        intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, banner.bannerTitle);
                        context.startActivity(intent);
                    }
                });
            }

            // Several banners cycle every 3200 ms with page tracking. A single banner gets the
            // same transformer, but auto-cycling is stopped.
            if (size != 1) {
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                mDemoSlider.setDuration(3200);
                mDemoSlider.startAutoCycle();

                mDemoSlider.getViewPager().setOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The selected dot comes from the slider's current position, not from the
                        // position argument. Dot i is highlighted when that position equals i, and
                        // all other dots are dimmed to 0.3 alpha.
                        int curPos = mDemoSlider.getCurrentPosition();

                        int childCount = llPoints.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            ImageView iv = (ImageView) llPoints.getChildAt(i);
                            if (curPos == i) {
                                iv.setImageResource(R.drawable.home_banner_point_select_shape);
                                iv.setAlpha(1f);
                            } else {
                                iv.setImageResource(R.drawable.home_banner_point_normal);
                                iv.setAlpha(0.3f);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                mDemoSlider.stopAutoCycle();
            }
        }

        // categories must be non-null, since initCategory calls size() on it straight away.
        initCategory(item, context, mainData.categories);

        return viewHolder;
    }

    /**
     * Left empty: the view is fully built in onCreateView, so the data passed here is never
     * applied to the holder.
     */
    @Override
    public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {

    }

    /**
     * Puts at most ten categories on each GridView page. For example, 23 categories give pages
     * starting at i = 0, 10 and 20, holding 10, 10 and 3 cells, plus three dots. Exactly 10
     * categories give one page and no dots. An empty list gives no pages, and the pager count is
     * 0.
     */
    private void initCategory(View item, final Context context, ArrayList<CourseCategory> categories) {
        ViewPager pager = (ViewPager) item.findViewById(R.id.categoryPager);
        final LinearLayout llPoints = (LinearLayout) item.findViewById(R.id.llPagerPoints);

        int count = categories.size();
        List<View> views = new ArrayList<>();

        GenericAdapter2 oldGenericAdapter = null;
        List<DataHolder2> holders = null;

        for (int i = 0; i < count; i++) {
            // Every tenth index starts a new page. The fresh adapter and holder list replace the
            // previous page's, which has already been handed its holders.
            if (i % 10 == 0) { // 需要重新创建view
                GridView gv = (GridView) LayoutInflater.from(context).inflate(R.layout.item_main_category_grid, null);
                views.add(gv);

                oldGenericAdapter = new GenericAdapter2(context);
                holders = new ArrayList<>();
                gv.setAdapter(oldGenericAdapter);

                // One dot is made per page, and only when the categories need more than one page.
                // The margin is 10 raw pixels, not a dimension resource.
                if (count > 10) {
                    ImageView iv = new ImageView(context);
                    llPoints.addView(iv);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.setMargins(10, 0, 0, 0);
                    iv.setLayoutParams(params);

                    if (i == 0) {
                        iv.setImageResource(R.drawable.home_banner_point_select_shape);
                    } else {
                        iv.setImageResource(R.drawable.home_banner_point_normal);
                    }
                }
            }

            holders.add(new CategoryDataHolder(categories.get(i)));
            // A page's holders are handed to its adapter once, when it reaches ten or at the last
            // category, which covers a short final page.
            if (holders.size() == 10 || i == count - 1) {
                oldGenericAdapter.addDataHolders(holders);
            }
        }

        pager.setAdapter(new CategoryPagerAdapter(views));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int childCount = llPoints.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageView iv = (ImageView) llPoints.getChildAt(i);
                    if (position == i) {
                        iv.setImageResource(R.drawable.home_banner_point_select_shape);
                    } else {
                        iv.setImageResource(R.drawable.home_banner_point_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * One grid cell per CourseCategory. Tapping a cell opens the search and filter screen for that
     * category.
     */
    private class CategoryDataHolder extends DataHolder2 {

        public CategoryDataHolder(Object data) {
            super(data);
        }

        @Override
        public View onCreateView(final Context context, int position, Object data) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_main_category_grid_item, null);
            int h = context.getResources().getDimensionPixelSize(R.dimen.item_main_category_grid_item_height);
            item.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, h));
            // Fills the cell straight away, so a newly created cell already shows its name and
            // icon.
            onUpdateView(context, position, item, data);
            return item;
        }

        @Override
        public void onUpdateView(final Context context, int position, View view, Object data) {
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);

            final CourseCategory courseCategory = (CourseCategory) data;
            tvName.setText(courseCategory.courseTypeName);
            Tools.setImage(ivIcon, courseCategory.courseTypeLogo);

            // Passes the category id as the parent type, "0" as the child type, and the category
            // name as the parent name to SearchAndFilterFragment in GenericActivity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = SearchAndFilterFragment.class.getSimpleName();
                    action.put("courseParentTypeId", courseCategory.courseTypeId);
                    action.put("courseChildTypeId", "0");
                    action.put("courseParentTypeName", courseCategory.courseTypeName);
                    intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                    intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, "分类筛选");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Serves the prebuilt page views by position. Views are added and removed from the container
     * but never recreated, so each page keeps its adapter and cells.
     */
    private class CategoryPagerAdapter extends PagerAdapter {

        private List<View> views;

        public CategoryPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero pages.
            return views != null && !views.isEmpty() ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
