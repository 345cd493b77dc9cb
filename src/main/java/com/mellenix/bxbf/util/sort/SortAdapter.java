/*
 * Flattens letter-grouped cities into one list adapter in which each group's letter String is
 * followed by its City.Value entries. Groups without values are left out. Each row's type and
 * layout are chosen from its element's class: Strings use the letter layout and the rest use the
 * city layout. getFirstPos lets an index bar jump to the first city under a letter.
 */
package com.mellenix.bxbf.util.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.entity.City;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter {
    /**
     * A mixed list in which String elements are section letters and City.Value elements are
     * cities; getItemViewType and getView both depend on this split.
     */
    private List<Object> mData = new ArrayList<>();
    private Context mContext;
    private String curCity;

    public SortAdapter(Context mContext, ArrayList<City> cities) {
        this.mContext = mContext;
        for (City city : cities) {
            ArrayList<City.Value> values = city.list;
            // Skipping empty groups means no letter row is added for them, so getFirstPos returns
            // -1 for such a letter.
            if(values == null || values.isEmpty()) {
                continue;
            }
            mData.add(city.letter);
            for(City.Value value : values) {
                mData.add(value);
            }
        }
    }

    public List<Object> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        Object object = mData.get(position);
        // Type 0 marks letter rows and type 1 marks city rows, matching the two types reported by
        // getViewTypeCount.
        return object instanceof String ? 0 : 1;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        Object object = mData.get(i);
        final View view;
        if(object instanceof String) {
            // A fresh view is inflated on every call and convertView is not reused.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_city_letter, null);
            TextView tvLetter = (TextView) view.findViewById(R.id.tvLetter);
            tvLetter.setText((String) object);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, null);
            TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
            City.Value value = (City.Value) object;
            tvCity.setText(value.name);
        }
        return view;
    }


    /**
     * Returns the index just after the matching letter row, which is that group's first city. For
     * data ["A", a1, a2, "B", b1], key "B" gives 4, and a key with no row gives -1.
     */
    public int getFirstPos(String key) {
        int len = mData.size();
        for (int i = 0; i < len; i++) {
            Object obj = mData.get(i);
            if (key.equals(obj)) {
                return i + 1;
            }
        }
        return -1;
    }
}
