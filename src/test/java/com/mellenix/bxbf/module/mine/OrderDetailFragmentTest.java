/*
 * Tests the order detail screen against the shared test server, using the MineScreens helpers.
 * Each test opens the detail for an order id, waits for its status view, then reads texts, clicks,
 * and inspects the popup or dialog that follows. The first test covers an unpaid order: its
 * countdown, batch progress and both pay buttons. The second creates a new order over HTTP and
 * advances the main looper to watch its countdown fall. The third cancels an order on a server of
 * its own, then checks the detail screen and both order list tabs.
 */
package com.mellenix.bxbf.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.login.Accounts;
import com.mellenix.bxbf.util.BKPrefUtil;
import com.quavilio.net.HttpManager;
import com.quavilio.util.API;
import com.quavilio.util.PrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static com.mellenix.bxbf.module.mine.MineScreens.bind;
import static com.mellenix.bxbf.module.mine.MineScreens.open;
import static com.mellenix.bxbf.module.mine.MineScreens.row;
import static com.mellenix.bxbf.module.mine.MineScreens.tab;
import static com.mellenix.bxbf.module.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so screens opened through open do not carry
        // over into the next test.
        MineScreens.closeAll();
    }

    /**
     * Waits until tvStatus can be found in the activity, so every caller reads a screen whose
     * status view exists.
     */
    private static Activity detail(String orderId) {
        Activity a = open(OrderDetailFragment.class, orderId);
        TestServer.await(() -> a.findViewById(R.id.tvStatus) != null);
        return a;
    }

    /** The amount on the pay popup just opened; the popup is closed. */
    private static String popupAmount() {
        // The popup is taken from the application shadow's latest popup window and asserted to be
        // showing. It is dismissed before its amount is read; the content view can still be read
        // after dismissal.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.dismiss();
        return ((TextView) popup.getContentView().findViewById(R.id.tv_money)).getText().toString();
    }

    /** J24: status and countdown, batch progress, pay this batch / pay all opening the pay popup. */
    @Test
    public void statusProgressAndPayPopup() throws Exception {
        TestServer.login();
        Activity a = detail("1009");
        // Only an overdue order (status 2 here) offers cancelling.
        assertEquals("订单状态：待支付 (hidden)", text(a, R.id.tvStatus) + " " + text(a, R.id.tvCancelOrder));
        // The hours may have one or more digits, while minutes and seconds must have exactly two.
        // Two spaces separate the time from the trailing notice.
        assertTrue(text(a, R.id.tvStatusInfo).matches("剩余时间：\\d+:\\d\\d:\\d\\d  订单进入逾期"));
        assertEquals("分批付进度: 1/3", text(a, R.id.tvBatchProgress));
        RecyclerView batches = (RecyclerView) a.findViewById(R.id.rvBatchProgress);
        // These are the rows the test expects to show batch 1 as paid and batch 3 as due.
        View paid = bind(batches, 1);
        View due = bind(batches, 3);
        assertEquals("1已支付 3待支付", text(paid, R.id.tvBall) + text(paid, R.id.tvPayStatus) + " " + text(due, R.id.tvBall) + text(due, R.id.tvPayStatus));
        // The colour is ARGB with full alpha; it is the fill of the paid batch's ball drawable.
        assertEquals(0xffffbb3f, ((GradientDrawable) paid.findViewById(R.id.tvBall).getBackground()).getColor().getDefaultColor());
        assertEquals("支付本批 ¥300 全部支付 ¥600", text(a, R.id.tvNowPay) + " " + text(a, R.id.tvBatchMoney));
        // Paying this batch opens the popup with the batch amount and stores the order id in
        // BKPrefUtil, which is read back right after.
        a.findViewById(R.id.llPayment).performClick();
        assertEquals("300", popupAmount());
        assertEquals(1009, BKPrefUtil.getInt("orderId"));
        // Paying everything opens a new popup carrying the full amount shown in tvBatchMoney.
        a.findViewById(R.id.tvPaymentAll).performClick();
        assertEquals("600", popupAmount());
    }

    /**
     * Skips the 5-character prefix and takes the next 8 characters as HH:MM:SS. For example,
     * "…：00:29:59  …" gives 0*3600 + 29*60 + 59 = 1799. This needs exactly two hour digits, which
     * the regex in the calling test ensures.
     */
    private static int seconds(String countdown) {
        String[] hms = countdown.substring(5, 13).split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    /** A new order's first batch: the time left until it closes, HH:MM:SS, counting down each second. */
    @Test
    public void countdownOfANewOrder() throws Exception {
        // Element 1 of the register result becomes the access token, so the order below belongs to
        // a freshly registered account.
        PrefUtil.setString("access_token", Accounts.register("123456")[1]);
        Map<String, String> order = new HashMap<>();
        order.put("courseId", "2");
        order.put("schemeId", "21");
        order.put("userName", "李四");
        // Posts GET_ORDER with course 2, scheme 21 and a name, then takes data.orderId from the
        // JSON reply and opens that order's detail.
        Activity a = detail(new JSONObject(HttpManager.getInstance().doPost(API.GET_ORDER, order)).getJSONObject("data").getString("orderId"));
        String before = text(a, R.id.tvStatusInfo);
        // The first minute digit must be 2 or 3, so the remaining time must lie between 00:20:00
        // and 00:39:59.
        assertTrue(before, before.matches("剩余时间：00:[23]\\d:\\d\\d  订单自动关闭"));
        // Advances the main looper by 90 seconds of virtual time, which runs the countdown ticks
        // scheduled in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Allows 2 seconds of slack. For example, 1799 before must read 1707 to 1711 after.
        assertEquals(seconds(before) - 90, seconds(text(a, R.id.tvStatusInfo)), 2);
    }

    /** J24: cancelling an overdue order; the detail and the open order list then show it cancelled. */
    @Test
    public void cancelAnOverdueOrder() throws Exception {
        // Cancelling changes the order on the server, so this test uses its own server; finally
        // stops it even if an assertion fails.
        StubServer server = TestServer.own();
        try {
            TestServer.login();
            Activity orders = open(MyOrderFragment.class, null);
            // Loads the paying tab before the cancel, so the later checks show that the list
            // reflects the change.
            tab(orders, R.id.linePaying, R.id.contentPaying);
            Activity a = detail("1003");
            assertEquals("订单状态：已逾期 取消订单", text(a, R.id.tvStatus) + " " + text(a, R.id.tvCancelOrder));
            a.findViewById(R.id.tvCancelOrder).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the confirm button posted to the main looper before the test waits for
            // the status to change.
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.await(() -> "订单状态：已取消".equals(text(a, R.id.tvStatus)));
            assertEquals("(hidden) " + View.GONE, text(a, R.id.tvCancelOrder) + " " + a.findViewById(R.id.bottom).getVisibility());
            // A result of -1 from row means order 1003 is no longer in the paying tab.
            assertEquals(-1, row(tab(orders, R.id.linePaying, R.id.contentPaying), "1003"));
            // The cancelled order is now listed under the paid tab, and its line starts with the
            // cancelled state.
            assertTrue(MyOrderTest.line(tab(orders, R.id.linePaid, R.id.contentPaid), "1003").startsWith("已取消 (hidden)"));
        } finally {
            server.stop();
        }
    }
}
