/*
 * Tests the home tab of the main activity against the test server: banners, category pages, the
 * city's paged course list, and the city picker popup that reloads home and the organisation tab.
 * list() idles the main looper, finds the home fragment by tag, waits until its course names load
 * and returns its RecyclerView. next() takes the Action of the activity started last and checks
 * its type. The first test walks the home list from top to bottom; the second breaks the server
 * address to reach the city popup's retry path, then picks a city.
 */
package com.mellenix.bxbf.module.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.holder.MainBannerDataHolder;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.manager.entity.MainData;
import com.mellenix.bxbf.module.search.Shown;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import static com.mellenix.bxbf.module.search.Shown.names;
import static com.mellenix.bxbf.module.search.Shown.popup;
import static com.mellenix.bxbf.module.search.Shown.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * A field initialiser, so each test, run on a new instance by JUnit, gets its own activity.
     */
    private final ActivityController<MainActivity> main = Shown.main();
    private Fragment home;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /** Home's list, once loaded. */
    private RecyclerView list() {
        // Idling first lets pending fragment transactions commit, so the tag lookup can find the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        home = main.get().getSupportFragmentManager().findFragmentByTag("MainFragment");
        // names stays null until the first page of courses has loaded.
        TestServer.await(() -> names(home) != null);
        return Shown.list(home);
    }

    private Action next(String type) {
        Action action = Shown.next(main.get());
        assertEquals(type, action.type);
        return action;
    }

    @Test
    public void bannersCategoriesAndTheCitysCoursesTenAtATime() {
        RecyclerView list = list();
        // The first adapter row holds the banner slider, whose pager has one page per banner.
        ViewPager slides = ((MainBannerDataHolder) ((GenericAdapter) list.getAdapter()).getData().get(0)).mDemoSlider.getViewPager();
        ViewGroup dots = (ViewGroup) list.getChildAt(0).findViewById(R.id.llPoints);
        assertEquals(3, slides.getAdapter().getCount());
        // the slider moves on by itself and its dots follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(1, slides.getCurrentItem());
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0);
        for (int i = 0; i < slides.getChildCount(); i++)
            if (slides.getChildAt(i).getTag(R.id.tag_second).equals(1)) slides.getChildAt(i).performClick();
        assertEquals("https://www.company.example/activity/2.html", next("GenericWebFragment").getString("url"));

        // The category pager's first page shows four categories; the second one opens search with
        // parent type id "2".
        ViewGroup categories = (ViewGroup) ((ViewPager) list.getChildAt(0).findViewById(R.id.categoryPager)).getChildAt(0);
        assertEquals(4, categories.getChildCount());
        categories.getChildAt(1).performClick();
        assertEquals("2", next("SearchAndFilterFragment").getString("courseParentTypeId"));

        // the city's 24 courses come in pages of 10, 10 and 4; the short page ends the paging
        assertEquals(10, names(home).size());
        // Each scroll to the end asks for the next page; the awaits move on only once 20 and then
        // 24 names are in.
        scrollToEnd(list);
        TestServer.await(() -> names(home).size() == 20);
        scrollToEnd(list);
        TestServer.await(() -> names(home).size() == 24);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        // A third scroll after the short page of 4 loads nothing more, so the adapter holds the 24
        // courses plus 3 other rows, 27 in all, and position 26 is the last course.
        assertEquals(24 + 3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(26).itemView.performClick();
        next("CourseDetailFragment");
    }

    @Test
    public void theCityListByLetterAfterARetryAndAPickReloadsHome() {
        list();
        // With the app pointed at this address the city request fails, so the popup shows its
        // retry button.
        PrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, "http://127.0.0.1:9/");
        main.get().findViewById(R.id.tvMainCity).performClick();
        View city = popup().getContentView();
        TestServer.await(() -> city.findViewById(R.id.btnTry) != null);
        // Back on the test server, the retry loads the city list.
        TestServer.use();
        city.findViewById(R.id.btnTry).performClick();
        TestServer.await(() -> city.findViewById(R.id.org_country) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // the current city, then B 北京市, C 长沙市, W 武汉市; the side bar jumps to a letter's first city
        ListView cities = (ListView) city.findViewById(R.id.org_country);
        assertEquals(7, cities.getCount());
        assertEquals("武汉市", ((TextView) cities.getChildAt(0).findViewById(R.id.tvCurCity)).getText().toString());
        View bar = city.findViewById(R.id.slider);
        for (int slot : new int[]{2, 0, 1}) {
            // The y value is the centre of band slot of three equal bands, (2 × slot + 1) / 6 of
            // the bar's height; slot 2, at 5/6, selects position 6, the W city.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, bar.getHeight() * (2 * slot + 1) / 6f, 0));
            assertEquals(2 + 2 * slot, cities.getSelectedItemPosition());
        }
        // Clicking position 1 leaves the popup open; position 2, Beijing, closes it and saves the
        // city.
        cities.performItemClick(null, 1, 0);
        assertTrue(popup().isShowing());
        cities.performItemClick(null, 2, 0);
        assertFalse(popup().isShowing());
        assertEquals("北京市", PrefUtil.getString("_main_city"));
        RecyclerView list = list();
        MainData data = (MainData) ((GenericAdapter) list.getAdapter()).getData().get(0).getData();
        assertEquals("北京艺术月", data.banners.get(0).bannerTitle);
        // With this city's banners the dot row has no children.
        assertEquals(0, ((ViewGroup) list.getChildAt(0).findViewById(R.id.llPoints)).getChildCount());
        assertEquals(2, names(home).size());
        // the organisation tab opened afterwards asks for that city too
        main.get().findViewById(R.id.rbMainOrg).performClick();
        // The organisation tab keeps its list in a child fragment tagged "Content", so it is
        // looked up through the child fragment manager.
        FragmentManager org = main.get().getSupportFragmentManager().findFragmentByTag("OrganizationFragment").getChildFragmentManager();
        TestServer.await(() -> names(org.findFragmentByTag("Content")) != null);
        assertEquals(Collections.singletonList("北京朝阳艺术学校"), names(org.findFragmentByTag("Content")));
    }
}
