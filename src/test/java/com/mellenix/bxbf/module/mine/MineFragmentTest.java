/*
 * Tests the mine tab and two web pages, opening screens through MineScreens so tearDown can
 * destroy all of them. cardsAndEntries logs in on the test server, opens the main activity,
 * switches to the mine tab and waits for the course cards. It then binds chosen card rows by order
 * id to check their labels and links, checks which fragment each entry starts, and checks the dial
 * intent behind the call dialog. webPages checks that back first steps through the FAQ page's
 * history, and that a web fragment sends the saved token with its url.
 */
package com.mellenix.bxbf.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.GenericWebFragment;
import com.quavilio.util.API;
import com.quavilio.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mellenix.bxbf.module.mine.MineScreens.bind;
import static com.mellenix.bxbf.module.mine.MineScreens.open;
import static com.mellenix.bxbf.module.mine.MineScreens.row;
import static com.mellenix.bxbf.module.mine.MineScreens.started;
import static com.mellenix.bxbf.module.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void tearDown() {
        // Runs after each test, even a failed one, so screens from one test never reach the next.
        MineScreens.closeAll();
    }

    /** J20: the account name, the learning-course cards and their links, the tab's entries. */
    @Test
    public void cardsAndEntries() throws Exception {
        TestServer.login();
        MainActivity main = MineScreens.start(MainActivity.class, null);
        main.findViewById(R.id.rbMainMine).performClick();
        View v = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
        RecyclerView cards = (RecyclerView) v.findViewById(R.id.rvCard);
        // The cards turn visible once their data has loaded; binding rows before that would find
        // an empty list.
        TestServer.await(() -> cards.getVisibility() == View.VISIBLE);
        // The empty-card view is hidden here, so text reports "(hidden)" for it.
        assertEquals("13800000000 (hidden)", text(v, R.id.tvName) + " " + text(v, R.id.llEmptyCard));
        // Course type 1 shows class hours left, 2 driving, 3 days left; a paid order has no pay link.
        View hours = bind(cards, row(cards, "1009"));
        View driving = bind(cards, row(cards, "1007"));
        View days = bind(cards, row(cards, "1004"));
        assertEquals("日语N5入门 剩余课时 1/3 学车进行中 到期剩余天数 4/4", text(hours, R.id.tvCourseName) + " " + text(hours, R.id.tvPeriodLabel)
                + " " + text(hours, R.id.tvBatch) + " " + text(driving, R.id.tvPeriod) + " " + text(days, R.id.tvPeriodLabel) + " " + text(days, R.id.tvBatch));
        // The card of an unpaid order shows its pay link; the paid driving one hides it.
        assertEquals(View.VISIBLE, hours.findViewById(R.id.llPayOrder).getVisibility());
        assertEquals(View.GONE, driving.findViewById(R.id.llPayOrder).getVisibility());

        hours.findViewById(R.id.llPayOrder).performClick();
        // Each card link carries the order id into the Action of the fragment it starts.
        assertEquals("1009", started(main, OrderDetailFragment.class).getString("orderId"));
        hours.findViewById(R.id.llScan).performClick();
        assertEquals("1009", started(main, MyCourseDetailFragment.class).getString("orderId"));
        hours.findViewById(R.id.llNavigation).performClick();
        // No map app is installed on the emulated device, so the navigation link only shows a
        // toast.
        assertEquals("请安装百度或高德地图", ShadowToast.getTextOfLatestToast());

        // The two arrays run in parallel: the i-th entry view must start the i-th fragment type.
        int[] entries = {R.id.llOrder, R.id.llCourse, R.id.ivSetting, R.id.rlQuestion};
        Class<?>[] opens = {MyOrderFragment.class, MyCourseFragment.class, SettingFragment.class, QuestionFragment.class};
        for (int i = 0; i < entries.length; i++) {
            v.findViewById(entries[i]).performClick();
            started(main, opens[i]);
        }
        v.findViewById(R.id.rlService).performClick();
        assertTrue(started(main, GenericWebFragment.class).getString("url").contains("53kf.com"));
        v.findViewById(R.id.rlCall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** J27: the FAQ page goes back in the page first, then closes; the web page (service) loads its url. */
    @Test
    public void webPages() {
        Activity a = open(QuestionFragment.class, null);
        WebView web = (WebView) a.findViewById(R.id.webView);
        assertEquals(API.QUESTION_H5, shadowOf(web).getLastLoadedUrl());
        // Two history entries give the web view one page to go back to.
        shadowOf(web).pushEntryToHistory(API.QUESTION_H5);
        shadowOf(web).pushEntryToHistory(API.QUESTION_H5 + "#a2"); // a link followed in the page
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is used by the web view going back, so the activity stays open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // This time there is no earlier page, so back closes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());

        // The saved token is sent as a "token" header together with the page load.
        PrefUtil.setString("access_token", "t1");
        Activity service = open(GenericWebFragment.class, "url", "https://tb.53kf.com/webCompany.php?x=1");
        WebView page = (WebView) service.findViewById(R.id.webView);
        assertEquals("https://tb.53kf.com/webCompany.php?x=1", shadowOf(page).getLastLoadedUrl());
        assertEquals("t1", shadowOf(page).getLastAdditionalHttpHeaders().get("token"));
    }
}
