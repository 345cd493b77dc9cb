/*
 * Walks the confirm-pay flow. ConfirmPayActivity loads the course price; the agreement and name
 * are filled in, and confirm creates an order on a private stub server and shows a payment popup.
 * WeChat finishes the activity and leaves the outcome to WXPayEntryActivity, while Alipay goes
 * through AuthTaskAnswer, whose paid flag chooses the success or fail screen. Both result screens
 * lead to the order detail, which the server still reports as unpaid. popup sets the activity
 * field that the tests read afterwards.
 */
package com.mellenix.bxbf.widgets;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTaskAnswer;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.module.pay.ConfirmPayActivity;
import com.mellenix.bxbf.module.pay.PayFailActivity;
import com.mellenix.bxbf.module.pay.PaySuccessActivity;
import com.mellenix.bxbf.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPopupWindowTest {

    private StubServer server;
    private ConfirmPayActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test submits an order: a server of its own keeps the shared one as seeded.
        server = TestServer.own();
        TestServer.login();
    }

    @After
    public void tearDown() {
        // Resets the Alipay answer so a test that set paid does not carry it into the next test.
        AuthTaskAnswer.paid(false);
        // Stops this test's own server.
        server.stop();
    }

    /** Confirm pay for a course with no order yet: the popup of the new order. */
    private PopupWindow popup(String courseId, String templateId) {
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("templateId", templateId);
        activity = Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup().get();
        // A non-empty first payment amount means the course details have loaded before confirm is
        // tapped.
        TestServer.await(() -> ((TextView) activity.findViewById(R.id.tv_first_pay)).getText().length() > 0);
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        // The latest popup is remembered so that the wait ends only on a popup opened by this
        // confirm.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(R.id.confirm).performClick();
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(PopupWindow popup, int... ids) {
        for (int id : ids) {
            popup.getContentView().findViewById(id).performClick();
        }
    }

    private Intent next(Activity from, Class<?> expected) {
        // peek leaves the intent queued, so the wait does not consume the intent read on the next
        // line.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen leads to the order detail of the order just made, still unpaid on the server. */
    private void detailOf(Activity result, int button) {
        result.findViewById(button).performClick();
        Intent intent = next(result, GenericActivity.class);
        // A fresh server numbers its first order 1010; the second order in aliPay gets 1011.
        assertEquals("1010", ((Action) intent.getSerializableExtra(GenericActivity.EXTRA_ACTION)).getString("orderId"));
        Activity detail = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        TestServer.await(() -> detail.findViewById(R.id.tvStatus) != null);
        assertEquals("订单状态：待支付", ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void weChatPay() {
        PopupWindow popup = popup("2", "21");
        tap(popup, R.id.ll_weixin, R.id.confirm);
        TestServer.await(() -> activity.isFinishing());
        // Choosing WeChat closes both the popup and the confirm activity before the WeChat app
        // answers.
        assertFalse(popup.isShowing());
        // The WeChat app answers "paid".
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        Intent intent = next(entry, PaySuccessActivity.class);
        assertEquals(1010, intent.getIntExtra("orderId", 0));
        detailOf(Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get(), R.id.btnSee);
    }

    @Test
    public void exactlyOneMethodIsTicked() {
        PopupWindow popup = popup("2", "21");
        CheckBox weixin = (CheckBox) popup.getContentView().findViewById(R.id.rb_weixin);
        CheckBox ali = (CheckBox) popup.getContentView().findViewById(R.id.rb_ali);
        tap(popup, R.id.confirm);
        // Confirm with no method ticked shows a toast and keeps the popup open.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // Tapping the WeChat row, then the Alipay row, leaves only Alipay ticked; clicking the
        // WeChat box switches back, so the boxes act as one choice.
        tap(popup, R.id.ll_weixin, R.id.ll_ali);
        assertFalse(weixin.isChecked());
        assertTrue(ali.isChecked());
        weixin.performClick();
        assertTrue(weixin.isChecked());
        assertFalse(ali.isChecked());
    }

    @Test
    public void aliPay() {
        // The stand-in answers unpaid: the fail screen, which leads to the detail.
        PopupWindow popup = popup("2", "21");
        tap(popup, R.id.ll_ali, R.id.confirm);
        // The fail screen carries the order id, and the confirm activity has finished.
        Intent intent = next(activity, PayFailActivity.class);
        assertEquals(1010, intent.getIntExtra("orderId", 0));
        assertTrue(activity.isFinishing());
        detailOf(Robolectric.buildActivity(PayFailActivity.class, intent).setup().get(), R.id.btnRePay);
        // Set to paid by this test: the success screen.
        AuthTaskAnswer.paid(true);
        // popup builds a new confirm activity and replaces the field, so next below reads the
        // second order's activity.
        tap(popup("6", "61"), R.id.ll_ali, R.id.confirm);
        assertEquals(1011, next(activity, PaySuccessActivity.class).getIntExtra("orderId", 0));
    }
}
