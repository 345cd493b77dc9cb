/*
 * Tests the my-courses list and course detail screens against the test server, opened through
 * MineScreens and destroyed after each test. status binds the row for an order id and reads its
 * status label. The first test checks the labels on the unpaid and paid tabs and that a row opens
 * its detail. The second checks a detail header with its web code page, sign-ins paged while
 * scrolling, and the pay button of a course with no hours left. The third, on a server of its own,
 * confirms a driving course as finished and sees both the detail and the paid list change.
 */
package com.mellenix.bxbf.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.entity.SignIn;
import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericAdapter;
import com.quavilio.util.API;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

import static com.mellenix.bxbf.module.mine.MineScreens.bind;
import static com.mellenix.bxbf.module.mine.MineScreens.open;
import static com.mellenix.bxbf.module.mine.MineScreens.row;
import static com.mellenix.bxbf.module.mine.MineScreens.started;
import static com.mellenix.bxbf.module.mine.MineScreens.tab;
import static com.mellenix.bxbf.module.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {

    @After
    public void tearDown() {
        MineScreens.closeAll();
    }

    /**
     * The order id must be in the list, since row's -1 for an unknown id is passed straight to
     * bind as a position.
     */
    private static String status(RecyclerView list, String orderId) {
        return text(bind(list, row(list, orderId)), R.id.tvStatus);
    }

    /** J21: unpaid and paid tabs from the server, labelled by course status; a row opens its detail. */
    @Test
    public void unpaidAndPaidTabs() throws Exception {
        TestServer.login();
        Activity a = open(MyCourseFragment.class, null);
        RecyclerView paying = tab(a, R.id.linePaying, R.id.contentPaying);
        assertEquals("课时不足 已逾期 正常", status(paying, "1009") + " " + status(paying, "1003") + " " + status(paying, "1002"));
        // The row of the normal course shows its code icon.
        assertEquals(View.VISIBLE, bind(paying, row(paying, "1002")).findViewById(R.id.ivCode).getVisibility());
        RecyclerView paid = tab(a, R.id.linePaid, R.id.contentPaid);
        // Opening the paid tab hides the unpaid tab's content.
        assertEquals(View.GONE, a.findViewById(R.id.contentPaying).getVisibility());
        assertEquals("已学完 课程到期 已取消 正常", status(paid, "1008") + " " + status(paid, "1006") + " "
                + status(paid, "1005") + " " + status(paid, "1004"));
        bind(paid, row(paid, "1004")).performClick();
        assertEquals("1004", started(a, MyCourseDetailFragment.class).getString("orderId"));
    }

    /** J22: header and code page of a normal course; sign-ins come 10 a page while scrolling (24: 10, 10, 4). */
    @Test
    public void detailWithCodePageAndPagedSignIns() throws Exception {
        TestServer.login();
        Activity a = open(MyCourseDetailFragment.class, "1004");
        TestServer.await(() -> a.findViewById(R.id.recyclerView) != null);
        // Position 0 is the header row.
        View header = bind((RecyclerView) a.findViewById(R.id.recyclerView), 0);
        // For this normal course the progress status and the not-normal block are hidden.
        assertEquals("青少年篮球训练营 (hidden) (hidden) 签到次数：13", text(header, R.id.tvCourseName) + " "
                + text(header, R.id.tvProgressStatus) + " " + text(header, R.id.llNotNormal) + " " + text(header, R.id.tvSign));
        // The header's web view loads the code page url with the order id appended.
        assertEquals(API.MY_COURSE_DETAIL_CODE_H5 + "1004", shadowOf((WebView) header.findViewById(R.id.webView)).getLastLoadedUrl());

        Activity b = open(MyCourseDetailFragment.class, "1008");
        TestServer.await(() -> b.findViewById(R.id.recyclerView) != null);
        RecyclerView list = (RecyclerView) b.findViewById(R.id.recyclerView);
        GenericAdapter adapter = (GenericAdapter) list.getAdapter();
        // The first page gives the header plus 10 sign-ins, 11 rows.
        assertEquals(11, adapter.getData().size());
        // Each poll scrolls to the last row, which makes the list ask for the next page, until
        // there are 25 rows: the header plus 24 sign-ins.
        TestServer.await(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() >= 25;
        });
        Set<String> ids = new HashSet<>();
        // Skipping the header at 0 and collecting ids in a set checks that the 24 sign-ins are
        // distinct, so no page was added twice.
        for (DataHolder holder : adapter.getData().subList(1, adapter.getData().size())) {
            ids.add(((SignIn) holder.getData()).id);
        }
        assertEquals(24, ids.size());
        // The count stays at 25, since the short page of 4 ended the paging.
        assertEquals(25, adapter.getItemCount());

        // out of class hours: the screen stays, its button opens the order to pay
        Activity c = open(MyCourseDetailFragment.class, "1009");
        TestServer.await(() -> c.findViewById(R.id.recyclerView) != null);
        View unpaid = bind((RecyclerView) c.findViewById(R.id.recyclerView), 0);
        assertEquals("立即支付", text(unpaid, R.id.btnPay));
        // For this course the screen does not close itself.
        assertFalse(c.isFinishing());
        unpaid.findViewById(R.id.btnPay).performClick();
        assertEquals("1009", started(c, OrderDetailFragment.class).getString("orderId"));
    }

    /** J22: "got the licence" finishes a paid driving course on the server; detail and list refresh. */
    @Test
    public void gotTheLicenceFinishesTheDrivingCourse() throws Exception {
        // This test changes course state on the server, so it uses a server of its own and stops
        // it in finally.
        StubServer server = TestServer.own();
        try {
            TestServer.login();
            // The course list is opened before the change, so the test can check that it
            // refreshes.
            Activity courses = open(MyCourseFragment.class, null);
            Activity a = open(MyCourseDetailFragment.class, "1007");
            TestServer.await(() -> a.findViewById(R.id.tvProgressStatus) != null);
            a.findViewById(R.id.tvProgressStatus).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the server call the detail shows the finished text and hides the code page.
            TestServer.await(() -> "课程已完结".equals(text(a, R.id.tvContent)));
            assertEquals(View.GONE, a.findViewById(R.id.webView).getVisibility());
            // The list opened earlier now shows 1007 on the paid tab as finished.
            assertEquals("已学完", status(tab(courses, R.id.linePaid, R.id.contentPaid), "1007"));
        } finally {
            server.stop();
        }
    }
}
