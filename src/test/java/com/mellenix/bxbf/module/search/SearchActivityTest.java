/*
 * Drives the search screen under Robolectric against the test server. Typing a query, or tapping a
 * history or hot word, opens the results fragment; back returns to the word lists, and one more
 * back finishes the activity. Each helper reads the shared activity field, so a test must build
 * the activity first. Helpers idle the main looper so that posted fragment transactions have run
 * before views are read. A second test checks that recreating the activity leaves a single history
 * view.
 */
package com.mellenix.bxbf.module.search;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.DataBaseManager;
import com.quavilio.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    /** The words of the history (flHistory) or hot words (flowLayout); tapping one when given. */
    private List<String> words(int flow, String tap) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("SearchHistoryFragment");
        // Waits until the fragment's view and the requested flow layout exist, since they are only
        // ready after posted work has run.
        TestServer.await(() -> f.getView() != null && f.getView().findViewById(flow) != null);
        ViewGroup g = (ViewGroup) f.getView().findViewById(flow);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            l.add(((TextView) g.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
            // The click happens inside the loop, yet every child is still read, so the returned
            // list holds all words even when one is tapped; with tap null, equals never matches.
            if (l.get(i).equals(tap)) g.getChildAt(i).performClick();
        }
        return l;
    }

    /** The courses found, on the results screen without the category filter. */
    private List<String> results() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("SearchAndFilterFragment");
        TestServer.await(() -> Shown.names(f.getChildFragmentManager().findFragmentByTag("CourseContent")) != null);
        // Every search path must open results with the category bar hidden, so the check sits in
        // the shared helper.
        assertEquals(View.GONE, f.getView().findViewById(R.id.rlCourseCategory).getVisibility());
        return Shown.names(f.getChildFragmentManager().findFragmentByTag("CourseContent"));
    }

    private void search(String text) {
        EditText et = (EditText) activity.findViewById(R.id.etText);
        et.setText(text);
        // The search starts from the editor action, as from the keyboard's search key; the idle
        // lets the resulting fragment change run.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        activity.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyHotWordsAndSearchesOpenTheResults() {
        PrefUtil.setString("_main_city", "武汉市");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(6, words(R.id.flowLayout, null).size());
        assertTrue(words(R.id.flHistory, null).isEmpty());
        // An empty query must not open the results fragment, as the next assertion checks.
        search("");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SearchAndFilterFragment"));

        search("钢琴");
        assertEquals(Arrays.asList("少儿钢琴启蒙", "成人钢琴进阶"), results());
        // a new search on the results replaces them
        search("日语");
        assertEquals(Arrays.asList("日语N5入门"), results());
        back();
        // Tapping a history word both fills the search box and opens its results, checked by the
        // next two lines.
        words(R.id.flHistory, "钢琴");
        assertEquals("钢琴", ((EditText) activity.findViewById(R.id.etText)).getText().toString());
        assertEquals(2, results().size());
        back();
        // A hot word opens results too, but the history check below shows only the two typed
        // words, so hot words are not recorded.
        words(R.id.flowLayout, "游泳");
        assertEquals(Arrays.asList("少儿游泳初级班", "成人游泳速成", "亲子游泳"), results());
        back();

        // typed searches only, newest first, until cleared
        assertEquals(Arrays.asList("日语", "钢琴"), words(R.id.flHistory, null));
        // Clearing empties the stored history in DataBaseManager as well as the view.
        activity.findViewById(R.id.searchContent).findViewById(R.id.ivDelete).performClick();
        assertTrue(words(R.id.flHistory, null).isEmpty());
        assertTrue(DataBaseManager.getSearchHistory().isEmpty());
        back();
        // With no results screen left, back finishes the activity instead of popping a fragment.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsOneHistory() {
        // recreate destroys and rebuilds the activity; one child in searchContent means the
        // restored fragment was not added a second time.
        ActivityController<SearchActivity> turned = Robolectric.buildActivity(SearchActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.searchContent)).getChildCount());
        // Ends the lifecycle of the rebuilt activity.
        turned.pause().stop().destroy();
    }
}
