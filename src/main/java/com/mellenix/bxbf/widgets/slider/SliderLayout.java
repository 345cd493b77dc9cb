/*
 * Wraps a ViewPagerEx whose adapter reads the slide list directly, so addSlider notifies it after
 * each add. Auto-cycling is one Runnable posted on this view that advances the pager and posts
 * itself again. Two flags record whether cycling is on and whether it is held. The start, stop,
 * pause and recover calls keep at most one post pending.
 */
package com.mellenix.bxbf.widgets.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavilio.common.uimodule.slider.SliderTypes.BaseSliderView;
import com.quavilio.common.uimodule.slider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slider: a ViewPagerEx over the added slides that, once startAutoCycle is called, moves
 * to the next slide every duration milliseconds, from the last back to the first.
 */
public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Default
    }

    private final ViewPagerEx mViewPager;
    private final List<BaseSliderView> mSliders = new ArrayList<>();
    /**
     * Delay between moves in milliseconds; a new value from setDuration applies from the next
     * post.
     */
    private long mDuration = 4000;
    private boolean mCycling;
    private boolean mPaused;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            if (count > 0) {
                // Wraps modulo the slide count: with 3 slides, the item after index 2 is 0,
                // reached with animation.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Posts again even when there are no slides, so the cycle keeps checking until it is
            // stopped or paused.
            postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPagerEx(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each page's object is the slide's own view, so isViewFromObject compares by identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mSliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = mSliders.get(position).getView();
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Default is the pager's plain sliding.
     */
    public void setPresetTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(false, null);
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void startAutoCycle() {
        // Removing the pending post first keeps repeated starts from stacking posts.
        removeCallbacks(mCycleTask);
        mCycling = true;
        mPaused = false;
        postDelayed(mCycleTask, mDuration);
    }

    public void stopAutoCycle() {
        removeCallbacks(mCycleTask);
        mCycling = false;
        mPaused = false;
    }

    /**
     * Holds a running cycle until recoverCycle.
     */
    public void pauseAutoCycle() {
        // Only a running cycle that is not already held is paused, so calling pause on a stopped
        // slider does nothing.
        if (mCycling && !mPaused) {
            removeCallbacks(mCycleTask);
            mPaused = true;
        }
    }

    public void recoverCycle() {
        if (mCycling && mPaused) {
            mPaused = false;
            // Waits a full duration after recovering instead of moving at once.
            postDelayed(mCycleTask, mDuration);
        }
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    public ViewPagerEx getViewPager() {
        return mViewPager;
    }
}
