/*
 * Tests the school and teacher album screens, opened through DetailPageTest's intent and open
 * helpers. Each has a TabLayout and five frames holding child fragments. shows waits for a tab's
 * page to appear. It then checks the selected tab, that only that tab's frame is visible, and
 * either the image count or the empty-view text. Tab positions are zero-based, so type "3" opens
 * on tab 2 and type "2" opens on tab 1.
 */
package com.mellenix.bxbf.module.org;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.GenericActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mellenix.bxbf.module.org.DetailPageTest.intent;
import static com.mellenix.bxbf.module.org.DetailPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J18: the album screens the detail pages' bridge opens, one tab per image type. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Index i of TAGS is the child-fragment tag for tab i, and index i of FRAMES is that tab's
     * container; both arrays keep the same order.
     */
    private static final String[] TAGS = {"One", "Two", "Three", "Four", "Five"};
    private static final int[] FRAMES = {R.id.flOne, R.id.flTwo, R.id.flThree, R.id.flFour, R.id.flFive};

    /**
     * Set by each test from the fragment in genericWrap before any helper is called.
     */
    private Fragment album;


    /**
     * Returns null while no child fragment with that tag exists, or while the fragment exists but
     * has no view yet.
     */
    private View page(int tab) {
        Fragment content = album.getChildFragmentManager().findFragmentByTag(TAGS[tab]);
        return content == null ? null : content.getView();
    }

    /** Waits for the tab's page, then checks it is the only frame shown and holds that many images (0: the empty view). */
    private void shows(int tab, int images) {
        // The page counts as ready once it is a RecyclerView (images) or holds a tvTitle (the
        // empty view).
        TestServer.await(() -> page(tab) instanceof RecyclerView || page(tab) != null && page(tab).findViewById(R.id.tvTitle) != null);
        assertEquals(tab, ((TabLayout) album.getView().findViewById(R.id.tabLayout)).getSelectedTabPosition());
        for (int i = 0; i < FRAMES.length; i++) {
            View frame = album.getView().findViewById(FRAMES[i]);
            // Frames that the layout does not contain are skipped rather than failing the check.
            if (frame != null) {
                assertEquals(i == tab ? View.VISIBLE : View.GONE, frame.getVisibility());
            }
        }
        if (images == 0) {
            assertEquals("没有获取到任何内容~", ((TextView) page(tab).findViewById(R.id.tvTitle)).getText().toString());
        } else {
            assertEquals(images, ((RecyclerView) page(tab)).getAdapter().getItemCount());
        }
    }

    private void select(int tab) {
        ((TabLayout) album.getView().findViewById(R.id.tabLayout)).getTabAt(tab).select();
    }

    @Test
    public void schoolAlbumOpensOnTheAskedTypeAndEachTabLoadsItsOwn() {
        GenericActivity activity = open(intent("OrgAlbumFragment", "schoolId", "1", "type", "3"));
        album = activity.getSupportFragmentManager().findFragmentById(R.id.genericWrap);
        shows(2, 1);
        // The first tab has no page until it is selected, so its pages are created only on demand.
        assertNull(page(0));
        select(0);
        shows(0, 3);
        select(3);
        // Type 4 has no images for this school, so its tab shows the empty view.
        shows(3, 0);
    }

    @Test
    public void teacherAlbumOpensOnTheAskedTypeAndAnEmptyTypeShowsTheEmptyView() {
        GenericActivity activity = open(intent("TeacherAlbumFragment", "teacherId", "1", "type", "2"));
        album = activity.getSupportFragmentManager().findFragmentById(R.id.genericWrap);
        shows(1, 1);
        select(2);
        shows(2, 0);
    }
}
