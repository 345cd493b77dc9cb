/*
 * Tests the my-orders list against the test server: the rows of the paying and paid tabs, the
 * colour of a row's action button, and the empty views a newly registered user sees under orders
 * and courses. line binds the row for an order id and joins five of its texts, with "(hidden)" for
 * hidden views. The tab field records the last ShowMainTabEvent, and only while the test is
 * registered on the default EventBus around one click.
 */
package com.mellenix.bxbf.module.mine;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.event.ShowMainTabEvent;
import com.mellenix.bxbf.module.login.Accounts;
import com.quavilio.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.mellenix.bxbf.module.mine.MineScreens.bind;
import static com.mellenix.bxbf.module.mine.MineScreens.open;
import static com.mellenix.bxbf.module.mine.MineScreens.started;
import static com.mellenix.bxbf.module.mine.MineScreens.tab;
import static com.mellenix.bxbf.module.mine.MineScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /**
     * Stays -1 until an event arrives.
     */
    private int tab = -1;


    @After
    public void tearDown() {
        MineScreens.closeAll();
    }

    /** Status, price label, price, date line and button of an order's row. */
    static String line(RecyclerView list, String orderId) {
        // The order id must be in the list, since row's -1 for an unknown id would be bound as a
        // position.
        View v = bind(list, MineScreens.row(list, orderId));
        return text(v, R.id.tvStatus) + " " + text(v, R.id.tvPriceLabel) + " " + text(v, R.id.tvPrice) + " "
                + text(v, R.id.tvDate) + " " + text(v, R.id.btnAction);
    }

    /** J23: orders split into paying (list status 0, 1) and paid (2, 3, 4); a row opens its detail. */
    @Test
    public void payingAndPaidTabs() throws Exception {
        TestServer.login();
        Activity a = open(MyOrderFragment.class, null);
        RecyclerView paying = tab(a, R.id.linePaying, R.id.contentPaying);
        assertEquals("待支付 第2批金额： ¥300 剩余课时：0 立即付款", line(paying, "1009"));
        // The days left depend on today's date, so only the shape of the line is matched.
        assertTrue(line(paying, "1001").matches("待支付 首批金额： ¥600 剩余时间：\\d+天 立即付款"));
        assertTrue(line(paying, "1002").matches("待支付 第2批金额： ¥1000 剩余时间：\\d+天 立即付款"));
        assertEquals("已逾期 第2批金额： ¥600 逾期批次：1批 立即补交", line(paying, "1003"));
        // A paid order is not among the paying rows.
        assertEquals(-1, MineScreens.row(paying, "1004"));
        // Each row colours its own button (the shared shape is mutated first).
        View unpaid = bind(paying, MineScreens.row(paying, "1009"));
        // Binding 1003 after 1009 would change 1009's colour if the two rows shared one background
        // drawable, so the check on 1009 shows each button keeps its own.
        bind(paying, MineScreens.row(paying, "1003"));
        assertEquals(0xffffdd12, ((GradientDrawable) unpaid.findViewById(R.id.btnAction).getBackground()).getColor().getDefaultColor());
        RecyclerView paid = tab(a, R.id.linePaid, R.id.contentPaid);
        // Paid rows hide the price label, price and date, and their button reads view details.
        String rest = " (hidden) (hidden) (hidden) 查看详情";
        assertEquals("支付完成" + rest + " 已取消" + rest + " 课程到期" + rest,
                line(paid, "1004") + " " + line(paid, "1005") + " " + line(paid, "1006"));
        bind(paid, MineScreens.row(paid, "1005")).performClick();
        assertEquals("1005", started(a, OrderDetailFragment.class).getString("orderId"));
    }

    @Subscribe
    public void onShowMainTabEvent(ShowMainTabEvent event) {
        tab = event.tab;
    }

    /** J21, J23: a new user gets the empty view in each tab; its button selects home's category tab. */
    @Test
    public void newUserSeesEmptyViews() throws Exception {
        // A freshly registered user; the second element of register's result is used as the token.
        PrefUtil.setString("access_token", Accounts.register("123456")[1]);
        Activity orders = open(MyOrderFragment.class, null);
        tab(orders, R.id.linePaid, R.id.contentPaid);
        String none = "您还没有订单哦～快去下单吧！";
        // Both tabs show the same empty-orders title.
        assertEquals(none + none, text(orders.findViewById(R.id.contentPaid), R.id.tvTitle) + text(orders.findViewById(R.id.contentPaying), R.id.tvTitle));
        Activity courses = open(MyCourseFragment.class, null);
        TestServer.await(() -> courses.findViewById(R.id.btnAction) != null);
        assertEquals("您还没有课程哦～快去选课吧！", text(courses.findViewById(R.id.contentPaying), R.id.tvTitle));
        // With the default posting mode the handler runs during the click, before unregister.
        EventBus.getDefault().register(this);
        courses.findViewById(R.id.btnAction).performClick();
        EventBus.getDefault().unregister(this);
        // The button asks for tab 1, and the courses screen closes.
        assertEquals(1, tab);
        assertTrue(courses.isFinishing());
    }
}
