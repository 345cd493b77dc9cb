/*
 * Opens the search-and-filter screen inside GenericActivity with the Action a category tile sends.
 * It then reads the course, organisation and teacher tabs as paged lists while filter popups
 * change region, distance, sort, category and city. The screen and shown fields carry state
 * between helpers: open sets screen, shown(i) clicks tab i and records it, and tab() finds the
 * child fragment of the recorded tab. Counts and names assume the shared test server's seeded data
 * for the home city.
 */
package com.mellenix.bxbf.module.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.NetManage;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.BaseFragment;
import com.mellenix.bxbf.module.GenericActivity;
import com.quavilio.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.mellenix.bxbf.module.search.Shown.list;
import static com.mellenix.bxbf.module.search.Shown.names;
import static com.mellenix.bxbf.module.search.Shown.scrollToEnd;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndFilterFragmentTest {

    /**
     * TABS and TAGS are indexed together, so entry i of one belongs to entry i of the other.
     */
    private static final int[] TABS = {R.id.rlCourse, R.id.rlOrg, R.id.rlTeacher};
    private static final String[] TAGS = {"CourseContent", "OrgContent", "TeacherContent"};
    private Fragment screen;
    /**
     * Index of the tab last clicked; it starts at 0, the course tab, which the screen shows first.
     */
    private int shown;

    /** Opens the screen as a category tile does, for 武汉市. */
    private void open(String parent) {
        PrefUtil.setString("_main_city", "武汉市");
        Action action = new Action();
        action.type = "SearchAndFilterFragment";
        action.put("courseParentTypeId", parent);
        action.put("courseChildTypeId", "0");
        // The Action travels as a serializable intent extra, and the screen's fragment is then
        // found in the genericWrap container.
        screen = Robolectric.buildActivity(GenericActivity.class, new Intent(RuntimeEnvironment.getApplication(), GenericActivity.class)
                .putExtra("android.intent.extra.ACTION", action)).setup().get().getSupportFragmentManager().findFragmentById(R.id.genericWrap);
    }

    private Fragment tab() {
        return screen.getChildFragmentManager().findFragmentByTag(TAGS[shown]);
    }

    /** What the tab shown lists, or the text of its empty view; after showing tab i when i >= 0. */
    private List<String> shown(int i) {
        // The assignment inside the index records the tab before the click, so tab() resolves the
        // new tab's fragment; with i = -1 the current tab is read again.
        if (i >= 0) screen.getView().findViewById(TABS[shown = i]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either a built list or an empty view's title ends the wait, because an empty result
        // shows the title instead of a list.
        TestServer.await(() -> names(tab()) != null || tab().getView().findViewById(R.id.tvTitle) != null);
        return names(tab()) != null ? names(tab()) : singletonList(((TextView) tab().getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    private void pick(int bar, int list, int position) {
        Shown.pick(screen.getView().findViewById(bar), list, position);
    }

    @Test
    public void threeTabsPagedWithRegionDistanceSortCategoryAndCityApplied() throws Exception {
        // the user stands at 江岸舞蹈艺术中心; all categories
        PrefUtil.setString("_latitude_", "30.6200");
        PrefUtil.setString("_longitude_", "114.3000");
        open("0");
        // The first page holds 10 courses; two scrolls bring 20 and then 24, and the last page of
        // 4, shorter than 10, ends the paging.
        assertEquals(10, shown(-1).size());
        scrollToEnd(list(tab()));
        TestServer.await(() -> names(tab()).size() == 20);
        scrollToEnd(list(tab()));
        TestServer.await(() -> names(tab()).size() == 24);
        // the short page ended the paging: no loading row
        scrollToEnd(list(tab()));
        // The item count equals the 24 courses, so a third scroll added no loading row.
        assertEquals(24, list(tab()).getAdapter().getItemCount());
        assertEquals(5, shown(1).size());
        assertEquals(8, shown(2).size());
        shown(0);
        // Region position 0 narrows courses to 5 and organisations to one school.
        pick(R.id.rlRegion, R.id.gvRegion, 0);
        assertEquals(5, shown(-1).size());
        assertEquals(singletonList("光谷艺术培训学校"), shown(1));
        // a distance replaces the region
        pick(R.id.rlRegion, R.id.gvNear, 1);
        assertEquals(singletonList("江岸舞蹈艺术中心"), shown(-1));
        // Sort position 1 reorders the four courses left near the chosen distance.
        pick(R.id.rlSort, R.id.lv, 1);
        assertEquals(Arrays.asList("水彩画兴趣班", "街舞少儿班", "少儿中国舞", "成人芭蕾"), shown(0));
        // a category (艺术, 美术) clears region and distance
        pick(R.id.rlCourseCategory, R.id.lvFirst, 1);
        ((AdapterView<?>) Shown.popup().getContentView().findViewById(R.id.lvSecond)).performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("水彩画兴趣班", "素描基础班", "硬笔书法班", "少儿创意美术"), shown(-1));
        assertEquals("附近区域", ((TextView) screen.getView().findViewById(R.id.tvRegion)).getText().toString());
        // Picking a category resets the tab's distance parameter to "0" and the region label to
        // its default.
        assertEquals("0", ((Action) ((BaseFragment) tab()).getSerializable()).getString("distance"));
        // City position 4 has no matching courses, so shown returns the empty view's text.
        pick(R.id.rlCity, R.id.org_country, 4);
        assertEquals(singletonList("没有获取到任何内容~"), shown(-1));

        // a search word goes to the search, without the category
        Action search = new Action();
        search.put("type", "1");
        search.put("courseParentTypeId", "1");
        search.put("SearchContent", "日语");
        // NetManage is called directly: with SearchContent set, courseParentTypeId is not applied,
        // and one course comes back.
        assertEquals(1, NetManage.getFilterList(search).size());

        // a category the list lacks: another one can still be picked
        open("99");
        pick(R.id.rlCourseCategory, R.id.lvFirst, 1);
        assertEquals(4, ((AdapterView<?>) Shown.popup().getContentView().findViewById(R.id.lvSecond)).getCount());
    }
}
