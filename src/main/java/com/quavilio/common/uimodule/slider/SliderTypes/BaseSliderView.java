package com.quavilio.common.uimodule.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One slide of a SliderLayout. A subclass builds the slide's view in getView and hands it to
 * bindEventAndShow, which makes a tap on it reach the OnSliderClickListener.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private Context mContext;
    private String mUrl;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View getView();

    public BaseSliderView image(String url) {
        this.mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        this.mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.mOnSliderClickListener = listener;
        return this;
    }

    /**
     * Binds the tap on the slide's view; the subclass shows the image in targetImageView itself.
     */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
