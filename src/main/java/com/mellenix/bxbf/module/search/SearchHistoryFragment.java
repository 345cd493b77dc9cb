/*
 * Builds the search start page. A background load reads the stored search history and fetches hot
 * words for the saved main city, and the view shows each entry as a clickable tag. Tapping a tag
 * posts an UpdateSearchTextEvent with its text and replaces the search container with a
 * SearchAndFilterFragment, passing the text and FROM 1. setHistory rebuilds the history tags from
 * the database once the view exists.
 */
package com.mellenix.bxbf.module.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.manager.DataBaseManager;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.HotWord;
import com.mellenix.bxbf.manager.event.UpdateSearchTextEvent;
import com.mellenix.bxbf.module.BaseLoadFragment;
import com.mellenix.bxbf.widgets.FlowLayout2;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryFragment extends BaseLoadFragment {
    private View rlHistory;
    private FlowLayout2 flHistory;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, null);
        rlHistory = view.findViewById(R.id.rlHistory);
        flHistory = (FlowLayout2) view.findViewById(R.id.flHistory);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        // The result is the two-element array from doBackgroundLoad: index 0 holds the history
        // strings and index 1 the hot words, so the order must match.
        Object[] data = (Object[]) result;
        ArrayList<String> historys = (ArrayList<String>) data[0];
        ArrayList<HotWord> hotWords = (ArrayList<HotWord>) data[1];
        // The history row is made visible only when at least one entry exists; either list may be
        // null.
        if (historys != null && !historys.isEmpty()) {
            rlHistory.setVisibility(View.VISIBLE);
            for (String s : historys) {
                addTag(flHistory, s);
            }
        }
        FlowLayout2 flowLayout = (FlowLayout2) view.findViewById(R.id.flowLayout);
        if (hotWords != null && !hotWords.isEmpty()) {
            for (HotWord hotWord : hotWords) {
                addTag(flowLayout, hotWord.hotWordName);
            }
        }
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown tags and the stored history; the history row stays visible.
                flHistory.removeAllViews();
                DataBaseManager.clearSearchHistory();
            }
        });
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable s) throws Exception {
        ArrayList<String> historys = DataBaseManager.getSearchHistory();
        String city = PrefUtil.getString(PrefKey.MAIN_CITY);
        ArrayList<HotWord> hotWords = NetManage.getHotWordList(city);
        return new Object[]{historys, hotWords};
    }

    @Override
    protected void onResultIsNull(LinearLayout errorView) {

    }

    private void addTag(FlowLayout2 flowLayout, String s) {
        final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_history, null);
        final TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvName.setText(s);
        flowLayout.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            // Reads the label text at click time and uses it both for the event and as the new
            // search's "SearchContent".
            @Override
            public void onClick(View v) {
                UpdateSearchTextEvent updateSearchTextEvent = new UpdateSearchTextEvent();
                String text = tvName.getText().toString();
                updateSearchTextEvent.text = text;
                EventBus.getDefault().post(updateSearchTextEvent);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                SearchAndFilterFragment searchAndFilterFragment = new SearchAndFilterFragment();
                Action action = new Action();
                action.put("SearchContent", text);
                // With FROM 1, SearchAndFilterFragment hides its category row and does not seed a
                // category. Adding to the back stack lets the back action return to this page.
                action.put(SearchAndFilterFragment.FROM, 1);
                searchAndFilterFragment.setSerializable(action);
                fm.beginTransaction().replace(R.id.searchContent, searchAndFilterFragment, "SearchAndFilterFragment")
                        .addToBackStack(null).commit();
            }
        });
    }

    /**
     * Does nothing before the view is created, since rlHistory is still null then. It reads
     * history directly on the calling thread and shows the row even if the list is now empty.
     */
    public void setHistory() {
        if (rlHistory != null) {
            if (rlHistory.getVisibility() == View.GONE) {
                rlHistory.setVisibility(View.VISIBLE);
            }
            flHistory.removeAllViews();
            ArrayList<String> historys = DataBaseManager.getSearchHistory();
            for (String s : historys) {
                addTag(flHistory, s);
            }
        }
    }
}
