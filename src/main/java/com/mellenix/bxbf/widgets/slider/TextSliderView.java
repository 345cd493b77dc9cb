/*
 * Slider page that shows a banner image and records its data and position on the inflated view.
 * The tag given to the constructor must be a Banner, because getView casts it to read the image.
 */
package com.mellenix.bxbf.widgets.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavilio.common.uimodule.slider.SliderTypes.BaseSliderView;
import com.quavilio.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.Banner;

public class TextSliderView extends BaseSliderView
{
	private Object tag;
	private int index = 0;

	public TextSliderView(Context context, Object tag, int index)
	{
		super(context);

		this.tag = tag;
		this.index = index;
	}

	@Override
	public View getView()
	{
		View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_render_type_text, null);
		// Storing the tag and index under two ids lets code that later receives this view recover
		// which banner and position it shows.
		v.setTag(R.id.tag_first, tag);
		v.setTag(R.id.tag_second, index);

		SimpleDraweeView target = (SimpleDraweeView)v.findViewById(R.id.ivIcon);
		// Passes the view and image target to the base class before the image is set.
		bindEventAndShow(v, target);

		Banner  banner= (Banner)tag;

		Tools.setImage(target, banner.imag);
		return v;
	}

}
