/*
 * Shows a drop-down list of four fixed sort options. A click stores the chosen index as the title
 * TextView's Integer tag, sets the title to that label and reports the index to the listener as a
 * string. When the popup is shown, that tag tells which row to mark as checked, with 0 used when
 * no tag is set. The title is highlighted while the popup exists and restored on dismiss.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavilio.ui.adapterview.GenericAdapter2;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.holder.OrgSortDataHolder;
import com.mellenix.bxbf.manager.entity.Action;

public class SortPopupWindow extends BasePopupWindow implements PopupWindow.OnDismissListener
{

	/**
	 * The position in this array is the value reported to the listener and kept in the title tag.
	 */
	private static final String[] SORT = { "智能排序", "价格最低", "最多人学", "批次最多" };

	private GenericAdapter2 mAdapter;
	private TextView        mTvTitle;

	private OnItemClickListener mListener;

	public SortPopupWindow(Context context, Action action, TextView title)
	{
		// Uses wrap-content height, unlike the region popup's fixed dimension.
		super(context, ViewGroup.LayoutParams.WRAP_CONTENT, action);

		mTvTitle = title;
		mTvTitle.setTextColor(Color.parseColor("#f5a623"));
		Drawable drawable = context.getResources().getDrawable(R.drawable.filter_arrow_up);
		mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		setOnDismissListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.dialog_org_sort, null);
		ListView lvSort = (ListView) view.findViewById(R.id.lv);

		mAdapter = new GenericAdapter2(getContext());
		for (int i = 0; i < SORT.length; i++)
		{
			mAdapter.addDataHolder(new OrgSortDataHolder(SORT[i]));
		}

		lvSort.setAdapter(mAdapter);

		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();

				// Stored as an Integer, which showAsDropDown later casts back to int.
				mTvTitle.setTag(position);
				mTvTitle.setText(SORT[position]);
				// Trace: picking the third row sends "2".
				mListener.onItemClickListener(String.valueOf(position));
			}
		});

		return view;
	}

	/**
	 * mAdapter is assigned only in onCreateView, so the null check skips marking while the list
	 * has not been built.
	 */
	@Override
	public void showAsDropDown(View anchor)
	{
		super.showAsDropDown(anchor);

		if (mAdapter != null && mTvTitle != null)
		{
			int checkIndex = 0;
			if (mTvTitle.getTag() == null)
			{
				checkIndex = 0;
			}
			else
			{
				// The cast needs an Integer tag, which the click handler supplies.
				checkIndex = (int) mTvTitle.getTag();
			}

			int count = mAdapter.getCount();
			// Stops at the matching index and sets isCheck only on that holder; the other holders
			// are left untouched.
			for (int i = 0; i < count; i++)
			{
				OrgSortDataHolder holder = (OrgSortDataHolder) mAdapter.queryDataHolder(i);
				if (checkIndex == i)
				{
					holder.isCheck = true;
					break;
				}
				else
				{
					continue;
				}
			}
		}
	}

	@Override
	public void onDismiss()
	{
		// Reverses the constructor's highlight with the normal colour and a down arrow.
		mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_b));
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.category_arrow_down);
		mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	public interface OnItemClickListener
	{

		void onItemClickListener(String selected);
	}

	public void setOnItemClickListener(OnItemClickListener l)
	{
		mListener = l;
	}
}
