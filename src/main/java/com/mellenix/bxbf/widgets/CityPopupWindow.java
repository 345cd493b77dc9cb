/*
 * Shows a city picker. Cities loaded through NetManage fill a SortAdapter list under a header row
 * that shows the Action's "city" value, and a SideBar of group letters lets the user jump through
 * the list. Picking a city dismisses the popup, writes the name into the title TextView and
 * reports it to the listener if one is set. Unless the Action's "from" is "1", the title is
 * highlighted while the popup is open and restored on dismiss.
 */
package com.mellenix.bxbf.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.City;
import com.mellenix.bxbf.util.sort.SideBar;
import com.mellenix.bxbf.util.sort.SortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityPopupWindow extends BaseLoadPopupWindow implements PopupWindow.OnDismissListener {

    private OnItemCityClickListener mListener;
    private TextView mTvTitle;

    public CityPopupWindow(Context context, Action action, TextView tvTitle) {
        super(context, context.getResources().getDimensionPixelSize(R.dimen.popup_city_height), action);
        mTvTitle = tvTitle;
        // When "from" is "1", no dismiss listener is registered, so the title keeps its styling
        // before and after the popup.
        if(!"1".equals(action.getString("from"))) {
            mTvTitle.setTextColor(Color.parseColor("#f5a623"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.filter_arrow_up);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            setOnDismissListener(this);
        }
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater) {
        View view =  inflater.inflate(R.layout.dialog_city, null);

        final ListView lv_sort = (ListView) view.findViewById(R.id.org_country);
        View llCurCity = inflater.inflate(R.layout.item_head_cur_city, null);
        // The header occupies list position 0, so every list position is one ahead of the matching
        // adapter index.
        lv_sort.addHeaderView(llCurCity);
        TextView tvCurCity = (TextView) llCurCity.findViewById(R.id.tvCurCity);
        tvCurCity.setText(getAction().getString("city"));

        final SideBar slider = (SideBar) view.findViewById(R.id.slider);

        ArrayList<City> cities = (ArrayList<City>) result;
        final SortAdapter sortAdapter = new SortAdapter(getContext(), cities);

        // The letters come from every group, including empty groups that SortAdapter leaves out;
        // such a letter gets -1 from getFirstPos and the jump does nothing.
        List<String> letter = new ArrayList<>();
        for (City city : cities) {
            letter.add(city.letter);
        }
        slider.setValue(letter);
        lv_sort.setAdapter(sortAdapter);

        slider.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getFirstPos gives the adapter index of the group's first city, so a letter row
                // at index 3 gives 4, and setSelection(5) adds one for the list header and lands
                // on that city row.
                int position = sortAdapter.getFirstPos(s);
                if (position != -1) {
                    if (position == 0) {
                        lv_sort.setSelection(position);
                    } else {
                        lv_sort.setSelection(position + 1);
                    }
                }
            }
        });
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0) {
                    // Subtracting one undoes the header offset, so list position 2 reads adapter
                    // index 1; letter rows are Strings and are ignored.
                    Object obj = sortAdapter.getItem(position - 1);
                    if(obj instanceof City.Value) {
                        // Dismissing first runs onDismiss, when registered, before the title text
                        // is replaced.
                        dismiss();
                        String city = ((City.Value) obj).name;
                        mTvTitle.setText(city);
                        if(mListener != null) {
                            mListener.onItemCityClickListener(city);
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss() {
        mTvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_b));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.category_arrow_down);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    protected Serializable doBackgroundLoad(Action action) throws Exception {
        // Runs on the base task's background thread; the result is cast to an ArrayList of City in
        // onCreateViewCompletely.
        return NetManage.getCity();
    }

    public void setOnItemCityClickListener(OnItemCityClickListener listener) {
        mListener = listener;
    }

    /**
     * Called with the picked city's name after the popup has been dismissed and the title updated.
     */
    public interface OnItemCityClickListener {
        void onItemCityClickListener(String city);
    }
}
