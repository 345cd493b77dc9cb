/*
 * Opens the main screen through Shown.main, switches to the category tab, and reads the names in
 * its two lists: parents on the left and the selected parent's children on the right. Clicking a
 * parent replaces the right list. Clicking a child hands the main activity an Action for
 * SearchAndFilterFragment, which Shown.next reads back.
 */
package com.mellenix.bxbf.module.category;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.search.Shown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Builds every row's view through the adapter with no view to reuse and reads its tvName, so
     * rows beyond the visible area are included too.
     */
    private static List<String> texts(AbsListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
        return l;
    }

    @Test
    public void parentsLeftChildrenRightAndAChildOpensItsResults() {
        ActivityController<MainActivity> main = Shown.main();
        main.get().findViewById(R.id.rbMainCategory).performClick();
        Fragment tab = main.get().getSupportFragmentManager().findFragmentByTag("CategoryFragment");
        // Waits until the server's category data has produced the left list.
        TestServer.await(() -> tab.getView().findViewById(R.id.lvLeft) != null);
        AbsListView left = (AbsListView) tab.getView().findViewById(R.id.lvLeft);
        AbsListView right = (AbsListView) tab.getView().findViewById(R.id.gvRight);
        assertEquals(Arrays.asList("艺术", "体育", "语言", "驾培"), texts(left));
        // The right list starts on the children of the first parent.
        assertEquals(Arrays.asList("钢琴", "美术", "舞蹈"), texts(right));
        // Position 1 is the second parent, so the right list switches to its children.
        left.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("篮球", "游泳", "跆拳道"), texts(right));

        // Position 1 in the new right list is 游泳; the action carries parent id 2, child id 202,
        // and the child's name under the courseParentTypeName key.
        right.performItemClick(null, 1, 1);
        Action action = Shown.next(main.get());
        assertEquals("SearchAndFilterFragment", action.type);
        assertEquals("2", action.getString("courseParentTypeId"));
        assertEquals("202", action.getString("courseChildTypeId"));
        assertEquals("游泳", action.getString("courseParentTypeName"));
        main.pause().stop().destroy();
    }
}
