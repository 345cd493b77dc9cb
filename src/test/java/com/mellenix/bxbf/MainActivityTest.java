/*
 * Drives the main screen under Robolectric against the shared stub server. setUp logs the seeded
 * user in and stores a city before the activity is built, so the first loads carry a token and use
 * that city. The helpers find each tab's fragment by tag and treat a tab as loaded once its marker
 * view is visible. select clicks a tab, waits for its load, then checks that just that tab is
 * visible and that the title bar shows only on the home tab. One test goes on through the event
 * bus, the city popup and search, and the other checks the go-to-login event.
 */
package com.mellenix.bxbf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellenix.bxbf.manager.entity.City;
import com.mellenix.bxbf.manager.entity.Course;
import com.mellenix.bxbf.manager.event.ShowMainTabEvent;
import com.mellenix.bxbf.module.login.LoginActivity;
import com.mellenix.bxbf.module.search.SearchActivity;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.GotoLoginEvent;
import com.quavilio.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * TAGS, TABS and LOADED are indexed alike: index i gives the fragment tag, the radio button
     * and the loaded marker of the same tab.
     */
    private static final String[] TAGS = {"MainFragment", "CategoryFragment", "OrganizationFragment", "MineFragment"};
    private static final int[] TABS = {R.id.rbMainHome, R.id.rbMainCategory, R.id.rbMainOrg, R.id.rbMainMine};
    /** A view each tab shows once its data came from the server. */
    private static final int[] LOADED = {R.id.recyclerView, R.id.lvLeft, R.id.sticky_nav_layout_top_view, R.id.rvCard};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Login happens before the activity is built, so the token is already stored when the
        // screen makes its first requests.
        TestServer.login();
        // The city is stored before setup so the screen starts on it; the first test checks this
        // text and later switches to another city.
        PrefUtil.setString("_main_city", "武汉市");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Fragment tab(int i) {
        return activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
    }

    private boolean loaded(int i) {
        Fragment f = tab(i);
        // A tab that is not added yet, or has no view yet, counts as not loaded instead of
        // throwing.
        View v = f == null || f.getView() == null ? null : f.getView().findViewById(LOADED[i]);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The schools of the courses the home list shows. */
    private Set<String> homeSchools() {
        Set<String> schools = new TreeSet<>();
        // Before the home tab loads this returns an empty set; the TreeSet keeps each school once,
        // so comparing with a singleton holds however many courses share a school.
        if (loaded(0)) {
            GenericAdapter adapter = (GenericAdapter) ((RecyclerView) tab(0).getView().findViewById(R.id.recyclerView)).getAdapter();
            for (DataHolder holder : adapter.getData()) {
                // Holders of any other data type in the list are skipped; only Course rows add a
                // school.
                if (holder.getData() instanceof Course) {
                    schools.add(((Course) holder.getData()).schoolName);
                }
            }
        }
        return schools;
    }

    private void select(int i) {
        activity.findViewById(TABS[i]).performClick();
        // Idling runs the fragment transaction the click queued, so the tab is switched before the
        // wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.await(() -> loaded(i));
        for (int j = 0; j < TAGS.length; j++) {
            // The tag is the failure message; for i = 2, only OrganizationFragment may be visible,
            // and the other three must be hidden or not added.
            assertEquals(TAGS[j], i == j, tab(j) != null && tab(j).isVisible());
        }
        // For i = 0 the title bar must be VISIBLE, and for 1, 2 or 3 it must be GONE.
        assertEquals(i == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.llMainTitleBar).getVisibility());
    }

    @Test
    public void tabsCityListAndSearchOfTheMainScreen() {
        // Waits for the first home load; the next assertion shows the starting city's list has no
        // Beijing school, so the later switch has something to change.
        TestServer.await(() -> !homeSchools().isEmpty());
        assertFalse(homeSchools().contains("北京朝阳艺术学校"));
        // The order 1, 2, 3, 0 visits every other tab and then returns home, so each tab's first
        // load and the way back are both checked.
        for (int i : new int[]{1, 2, 3, 0}) {
            select(i);
        }
        // Posting ShowMainTabEvent with tab 1 must switch to the category tab without a click;
        // idle lets the switch be applied on the main looper.
        ShowMainTabEvent event = new ShowMainTabEvent();
        event.tab = 1;
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(1).isVisible() && !tab(0).isVisible());
        select(0);

        TextView city = (TextView) activity.findViewById(R.id.tvMainCity);
        assertEquals("武汉市", city.getText().toString());
        city.performClick();
        // This is the popup the city click opened; waiting until its list view can be found covers
        // the city list arriving from the server.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.await(() -> popup.getContentView().findViewById(R.id.org_country) != null);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.org_country);
        int beijing = -1;
        // Every row is scanned, and rows that are not City.Value are skipped; beijing stays -1 if
        // no row matches, which the assertion then rejects.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof City.Value && "北京市".equals(((City.Value) item).name)) {
                beijing = p;
            }
        }
        assertNotEquals(-1, beijing);
        // Choosing the row must store the city and show it in the title bar at once, before any
        // reload finishes.
        list.performItemClick(null, beijing, 0);
        assertEquals("北京市", PrefUtil.getString("_main_city"));
        assertEquals("北京市", city.getText().toString());
        // The home list then reloads for the new city and shows courses from the Beijing school
        // alone.
        TestServer.await(() -> homeSchools().equals(Collections.singleton("北京朝阳艺术学校")));

        activity.findViewById(R.id.tvMainSearch).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later check would not see it
        // again.
        assertEquals(SearchActivity.class, shadowOf(shadowOf(activity).getNextStartedActivity()).getIntentClass());
    }

    @Test
    public void gotoLoginEventDropsTheTokenAndOpensLoginInANewTask() {
        // The results are checked right after posting, with no idling: the token is set to an
        // empty string, and login starts with FLAG_ACTIVITY_CLEAR_TASK while the main screen
        // finishes.
        EventBus.getDefault().post(new GotoLoginEvent());
        assertEquals("", PrefUtil.getString("access_token"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class, shadowOf(intent).getIntentClass());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
