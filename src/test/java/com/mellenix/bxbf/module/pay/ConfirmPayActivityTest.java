/*
 * Tests ConfirmPayActivity against a server of its own, logged in before each test. open starts
 * the activity with course and template ids and waits for the first payment text. submit ticks the
 * agreement, types a name, confirms, and waits for the pay popup. The tests cover switching to
 * another scheme, the two validation toasts, and a second submit for the same course, which leads
 * to the order detail.
 */
package com.mellenix.bxbf.module.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.manager.entity.Action;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.util.BKPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPayActivityTest {

    /**
     * Created and logged into in setUp, stopped in tearDown, so each test's orders stay on its own
     * server.
     */
    private StubServer server;
    private ConfirmPayActivity activity;

    @Before
    public void setUp() throws Exception {
        // Submitting orders changes the server: these tests use a server of their own.
        server = TestServer.own();
        TestServer.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void open(String courseId, String templateId) {
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("templateId", templateId);
        activity = Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup().get();
        // tv_first_pay becomes non-empty once the chosen template's figures are bound; only then
        // do callers read the texts.
        TestServer.await(() -> text(R.id.tv_first_pay).getText().length() > 0);
    }

    /** Ticks the agreement, types the name and confirms; returns the pay popup then shown. */
    private PopupWindow submit() {
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        activity.findViewById(R.id.confirm).performClick();
        // The popup appears only after the server answers the submit, so the test polls for it.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void confirmPay() {
        open("10", "101");
        assertEquals("￥900", text(R.id.tv_first_pay).getText().toString());
        // With the texts above, the total is 900 plus 600 × 4, which is 3300.
        assertEquals("￥600*4", text(R.id.tv_surplus).getText().toString());
        assertEquals("13800000000", text(R.id.tv_phone).getText().toString());
        // The scheme dialog lists the course's templates; the second one is chosen.
        TestServer.await(() -> {
            // Clicks again on every poll until a dialog is both present and showing.
            activity.findViewById(R.id.ll_choose).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // A RecyclerView creates child views only after layout. Without measure and layout,
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        // Clicks child index 2 of the laid-out list, then confirms the choice.
        list.getChildAt(2).performClick();
        dialog.findViewById(R.id.btnOK).performClick();
        // Choosing the scheme changes the first payment to 1500, which the popup amount below must
        // match.
        TestServer.await(() -> text(R.id.tv_first_pay).getText().toString().equals("￥1500"));
        PopupWindow popup = submit();
        // The server made order 1010 for the chosen scheme.
        assertTrue(popup.isShowing());
        assertEquals("1500", ((TextView) popup.getContentView().findViewById(R.id.tv_money)).getText().toString());
        // The order id from the server is stored in BKPrefUtil for the pay flow.
        assertEquals(1010, BKPrefUtil.getInt("orderId"));
    }

    @Test
    public void agreementAndNameAreRequired() {
        open("2", "21");
        EditText name = (EditText) activity.findViewById(R.id.et_name);
        name.setText("李四");
        // The agreement is not ticked yet, so this confirm stops at the agreement toast.
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请勾选协议！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        // A name made only of spaces is treated as missing.
        name.setText("  ");
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Neither attempt reached the server, so no popup exists and the stored order id keeps its
        // default of 0.
        assertEquals(0, BKPrefUtil.getInt("orderId"));
    }

    @Test
    public void anUnpaidOrderOfTheCourseLeadsToItsDetail() {
        open("2", "21");
        // The first submit creates the order; its popup is closed so the second confirm is the one
        // under test.
        submit().dismiss();
        // Submitted again: the server answers -1 with the order just made.
        activity.findViewById(R.id.confirm).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单已生成", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in place, and getNextStartedActivity then takes it for checking.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), detail.getComponent().getClassName());
        Action action = (Action) detail.getSerializableExtra(GenericActivity.EXTRA_ACTION);
        assertEquals("OrderDetailFragment", action.type);
        // The detail Action carries the order id as the string "1010".
        assertEquals("1010", action.getString("orderId"));
    }
}
