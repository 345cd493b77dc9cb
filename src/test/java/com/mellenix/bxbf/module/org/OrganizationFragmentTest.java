/*
 * Drives the organisation tab of a MainActivity that Shown.main builds for each test instance and
 * tearDown destroys. view finds the tab fragment by tag, clicking the org button until it exists,
 * then looks up views inside it. tiles, content and orgs build on view to reach the category
 * tiles, the child fragment tagged Content, and the organisation names it lists. Tests tap tiles
 * and rows, or pick entries in the filter popups through Shown.pick. They then check either the
 * Action started or the names shown.
 */
package com.mellenix.bxbf.module.org;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.holder.OrgEmptyDataHolder;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.search.Shown;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.mellenix.bxbf.module.search.Shown.names;
import static com.mellenix.bxbf.module.search.Shown.popup;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrganizationFragmentTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own MainActivity.
     */
    private final ActivityController<MainActivity> main = Shown.main();
    private Fragment tab;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /**
     * Stores the fragment in tab for content. When the tab is missing it clicks the org button and
     * calls itself again, returning only once the fragment is found.
     */
    private View view(int id) {
        tab = main.get().getSupportFragmentManager().findFragmentByTag("OrganizationFragment");
        if (tab == null) main.get().findViewById(R.id.rbMainOrg).performClick();
        return tab == null ? view(id) : tab.getView().findViewById(id);
    }

    private RecyclerView tiles() {
        // Waits for the tile list to exist, since the tab builds it after its data arrives.
        TestServer.await(() -> view(R.id.sticky_nav_layout_top_view) != null);
        return (RecyclerView) view(R.id.sticky_nav_layout_top_view);
    }

    private Fragment content() {
        // Called only so that tab is set before its child fragment manager is used.
        view(R.id.content);
        return tab.getChildFragmentManager().findFragmentByTag("Content");
    }

    private List<String> orgs() {
        // Drains posted work from the last tap or pick, then waits until the content fragment
        // reports a names list.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.await(() -> names(content()) != null);
        return names(content());
    }

    private void tap(RecyclerView list, int position) {
        // The position must be laid out, because findViewHolderForAdapterPosition returns null for
        // rows without a view.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Action next() {
        return Shown.next(main.get());
    }

    @Test
    public void categoryTilesAndOrganisationsOpenTheirPages() {
        assertEquals(8, tiles().getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) // each tile keeps its own colour
            assertEquals(i == 0 ? 0xfffeca00 : 0xffeefafe, ((GradientDrawable) tiles().findViewHolderForAdapterPosition(i).itemView.getBackground()).getColor().getDefaultColor());
        assertEquals(5, orgs().size());
        RecyclerView rows = Shown.list(content());
        tap(rows, 0);
        // Row 0 opens the school page. Row 1 opens a course detail. Row 3 opens school 1 with
        // isLookAllCourse set to 1.
        assertEquals("1", next().getString("schoolId"));
        tap(rows, 1);
        assertEquals("CourseDetailFragment", next().type);
        tap(rows, 3);
        Action more = next();
        assertEquals("1", more.getString("schoolId"));
        // The default 0 passed to getInt means the test fails if the key is missing.
        assertEquals(1, more.getInt("isLookAllCourse", 0));

        // tile 2 is 钢琴, a child: its parent and itself filter; 全部 opens search-and-filter
        tap(tiles(), 2);
        assertEquals(singletonList("光谷艺术培训学校"), orgs());
        assertEquals("钢琴", ((TextView) view(R.id.tvCourseCategory)).getText().toString());
        tap(tiles(), 0);
        // Tile 0 starts an Action whose courseParentTypeId is "0".
        assertEquals("0", next().getString("courseParentTypeId"));

        // a rebuilt tab keeps one 全部 tile and one result list
        main.recreate();
        // Recreating the activity still yields 8 tiles, so the first tile was not added twice.
        assertEquals(8, tiles().getAdapter().getItemCount());
        orgs();
        // Reloads the list first, so that the single child in content is counted after the
        // rebuild.
        assertEquals(1, ((ViewGroup) view(R.id.content)).getChildCount());
    }

    @Test
    public void theBarCollapsesThenRegionDistanceSortCityAndCategoryReachTheResults() {
        // the user stands at 武昌外语学堂
        PrefUtil.setString("_latitude_", "30.5540");
        PrefUtil.setString("_longitude_", "114.3160");
        orgs();
        // Picks entry 2 of the region grid. The app bar then collapses, so its bottom equals
        // rlCity's height.
        Shown.pick(view(R.id.rlRegion), R.id.gvRegion, 2);
        assertEquals(view(R.id.rlCity).getHeight(), view(R.id.appbar).getBottom());
        assertEquals(singletonList("江汉青少年体育中心"), orgs());
        // a distance replaces the region: 5000 m around the user
        Shown.pick(view(R.id.rlRegion), R.id.gvNear, 3);
        assertEquals(singletonList("武昌外语学堂"), orgs());
        Shown.pick(view(R.id.rlRegion), R.id.gvNear, 0);
        // With the distance filter reset by entry 0, sort entry 2 puts this school first.
        Shown.pick(view(R.id.rlSort), R.id.lv, 2);
        assertEquals("汉阳安达驾校", orgs().get(0));

        // a city clears region and distance
        Shown.pick(view(R.id.rlRegion), R.id.gvNear, 1);
        // Choosing city entry 2 resets the region label, and the results come from that city
        // alone.
        Shown.pick(view(R.id.rlCity), R.id.org_country, 2);
        assertEquals(singletonList("北京朝阳艺术学校"), orgs());
        assertEquals("附近区域", ((TextView) view(R.id.tvRegion)).getText().toString());
        // 驾培 has nothing there: the empty row
        Shown.pick(view(R.id.rlCourseCategory), R.id.lvFirst, 4);
        ((AdapterView<?>) popup().getContentView().findViewById(R.id.lvSecond)).performItemClick(null, 0, 0);
        // With no matching organisations the names list is empty, yet the list still holds one
        // row, an OrgEmptyDataHolder.
        assertTrue(orgs().isEmpty());
        assertTrue(((GenericAdapter) Shown.list(content()).getAdapter()).getData().get(0) instanceof OrgEmptyDataHolder);
        // a category tile clears the region as well
        Shown.pick(view(R.id.rlRegion), R.id.gvRegion, 0);
        tap(tiles(), 2);
        // After a region was picked, tapping tile 2 resets the region label again.
        assertEquals("附近区域", ((TextView) view(R.id.tvRegion)).getText().toString());
    }
}
