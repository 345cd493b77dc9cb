/*
 * Builds a drop-down popup for choosing a location filter, with two grids: a fixed set of four
 * distance choices and a set of areas that doBackgroundLoad fetches. onCreateViewCompletely casts
 * its Serializable argument to that area list. It reads the last selection from the shared Action
 * so that one matching item starts checked. A click writes the choice type (0 for the fixed grid,
 * 1 for loaded areas) and its id back into the same Action, stores that Action as the title
 * TextView's tag, updates the title text and notifies the listener. The title is highlighted while
 * the popup exists and restored on dismiss.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavilio.ui.adapterview.GenericAdapter2;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.CourseRegionDataHolder;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.Area;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionPopupWindow extends BaseLoadPopupWindow implements PopupWindow.OnDismissListener
{

	/**
	 * Labels for the fixed grid; the item at index i gets id "-(i+1)", so these choices always
	 * have negative ids.
	 */
	private static final String[] NEAR       = { "附近", "1000米", "2000米", "5000米" };
	private GenericAdapter2       mAdapterNear;
	private GenericAdapter2       mAdapterRegion;
	private TextView              mTvTitle;

	/**
	 * Value 0 means the selection came from the fixed grid and 1 means it came from the loaded
	 * area grid.
	 */
	public static final String REGION_POPUP_TYPE = "RegionPopupType";//0，附近，1，区域
	public static final String REGION_POPUP_ID = "RegionPopupID";

	private OnItemClickListener mListener;

	/**
	 * Highlights the title with a colour and an up arrow; registering this as the dismiss listener
	 * makes onDismiss undo that styling.
	 */
	public RegionPopupWindow(Context context, Action action, TextView title)
	{
		super(context, context.getResources().getDimensionPixelSize(R.dimen.popup_region_height), action);

		mTvTitle = title;
		mTvTitle.setTextColor(Color.parseColor("#f5a623"));
		Drawable drawable = context.getResources().getDrawable(R.drawable.filter_arrow_up);
		mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		setOnDismissListener(this);
	}

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater)
	{
		// A null or empty result is allowed and only leaves the area grid without an adapter.
		final ArrayList<Area> areas = (ArrayList<Area>) result;

		View view = inflater.inflate(R.layout.dialog_course_region, null);
		GridView gvNear = (GridView) view.findViewById(R.id.gvNear);
		GridView gvRegion = (GridView) view.findViewById(R.id.gvRegion);

		mAdapterNear = new GenericAdapter2(getContext());
		mAdapterRegion = new GenericAdapter2(getContext());

		final Action action = getAction();

		// With no earlier selection, the defaults of type 0 and id "-1" check the first fixed
		// item.
		int type = action.getInt(REGION_POPUP_TYPE, 0);
		String currentId = action.getString(REGION_POPUP_ID, "-1");

		// Trace: i = 2 gives id "-3" and the third label.
		for (int i = 0; i < NEAR.length; i++)
		{
			Area area = new Area();
			if (i == 0)
			{
				area.areaId = "-1";
			}
			else if (i == 1)
			{
				area.areaId = "-2";
			}
			else if (i == 2)
			{
				area.areaId = "-3";
			}
			else if (i == 3)
			{
				area.areaId = "-4";
			}

			area.areaName = NEAR[i];

			// Checking only when the stored type matches this grid keeps a loaded area with an
			// equal id from also showing as selected.
			if (type == 0)
			{
				if (currentId.equals(area.areaId))
				{
					area.isCheck = true;
				}
			}

			mAdapterNear.addDataHolder(new CourseRegionDataHolder(area));
		}

		gvNear.setAdapter(mAdapterNear);

		// When there are no areas, gvRegion gets no adapter and shows nothing.
		if (areas != null && !areas.isEmpty())
		{
			for (int i = 0; i < areas.size(); i++)
			{
				Area area = areas.get(i);
				if (type == 1)
				{
					if (currentId.equals(area.areaId))
					{
						// This sets the flag on the loaded Area objects themselves, so the check
						// travels with the list that was passed in.
						area.isCheck = true;
					}
				}

				mAdapterRegion.addDataHolder(new CourseRegionDataHolder(area));
			}

			gvRegion.setAdapter(mAdapterRegion);
		}

		gvNear.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Dismissing first runs onDismiss, which resets the title colour and arrow before
				// the new text is set.
				dismiss();

				Area dataItem = (Area) mAdapterNear.queryDataHolder(position).getData();

				action.put(REGION_POPUP_TYPE, 0);
				action.put(REGION_POPUP_ID, dataItem.areaId);

				// The tag carries the updated Action, so code holding the title can read the
				// current type and id.
				mTvTitle.setTag(action);
				// The first fixed choice shows a separate title text instead of its own label.
				if (position == 0)
				{
					mTvTitle.setText("附近区域");
				}
				else
				{
					mTvTitle.setText(dataItem.areaName);
				}

				mListener.onItemClickListener(dataItem);
			}
		});

		gvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();

				Area dataItem = (Area) mAdapterRegion.queryDataHolder(position).getData();

				action.put(REGION_POPUP_TYPE, 1);
				action.put(REGION_POPUP_ID, dataItem.areaId);

				mTvTitle.setTag(action);
				mTvTitle.setText(dataItem.areaName);

				mListener.onItemClickListener(areas.get(position));
			}
		});

		return view;
	}

	@Override
	public void onDismiss()
	{
		// Restores the unselected colour and a down arrow, reversing the constructor's styling.
		mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_b));
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.category_arrow_down);
		mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	@Override
	protected Serializable doBackgroundLoad(Action act) throws Exception
	{
		// The Action passed in parameterises the area request.
		return NetManage.getFilterArea(act);
	}

	public interface OnItemClickListener
	{

		void onItemClickListener(Area dataItem);
	}

	public void setOnItemClickListener(OnItemClickListener l)
	{
		mListener = l;
	}
}
