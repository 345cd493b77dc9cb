/*
 * Adapter whose onCreateViewHolder inflates the test_main layout for view types 0 and 1 and wraps
 * it in a GenericViewHolder with no extra params. The two branches build identical holders, and
 * any other view type returns null. With a null parent, the inflated root loses its layout params.
 */
package com.quavilio.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavilio.R;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.ui.adapterview.GenericViewHolder;

public class TestAdapter extends GenericAdapter {
    public TestAdapter(Context context) {
        super(context);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        GenericViewHolder holder = null;
        if (viewType == 0) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.test_main, null);

            holder = new GenericViewHolder(convertView);

        } else if (viewType == 1) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.test_main, null);

            holder = new GenericViewHolder(convertView);
        }

        return holder;
    }
}
