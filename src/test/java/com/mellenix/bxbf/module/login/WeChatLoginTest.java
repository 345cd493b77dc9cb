/*
 * Tests login through WeChat without the WeChat app. The helper taps the button, confirms nothing
 * was started, then builds a WXEntryActivity and hands it a SendAuth response with the chosen
 * error code and auth code. After a successful answer it waits for the login screen to start its
 * next activity and returns that intent, or null when none was started. One test cancels and then
 * logs in straight to the main screen; the other uses a never-seen code, follows the intent to the
 * phone-binding fragment and completes SMS binding.
 */
package com.mellenix.bxbf.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.GenericActivity;
import com.mellenix.bxbf.wxapi.WXEntryActivity;
import com.quavilio.util.PrefUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the WeChat app is played by handing WXEntryActivity its answer to the SendAuth request. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * One login screen per test, destroyed in tearDown.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Taps the WeChat button (the SDK finds no WeChat app here: nothing starts), then answers. */
    private Intent weChatAnswers(int errCode, String code) {
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its visible text, searching every view of the window.
        login.getWindow().getDecorView().findViewsWithText(button, "微信登录", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        // The entry activity finishes itself once it has handled the response.
        assertTrue(entry.isFinishing());
        // Only a successful answer leads to a server call, so only then is there an activity to
        // wait for; a cancel returns at once whatever is queued.
        if (errCode == 0) {
            TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        }
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void aBoundAccountOpensTheMainScreen() {
        // A cancel starts nothing and leaves the login screen open for the second try.
        assertNull(weChatAnswers(SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null));
        // With this code the login goes straight to the main screen, saving a token and finishing
        // the login screen.
        Intent next = weChatAnswers(SendAuth.Resp.ErrCode.ERR_OK, "bound");
        assertEquals(MainActivity.class, shadowOf(next).getIntentClass());
        assertNotEquals("", PrefUtil.getString("access_token"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anUnboundAccountBindsAPhoneBySmsThenOpensTheMainScreen() {
        // The nanosecond clock makes the code new on every run; the login screen stays open and
        // starts the bind screen instead.
        Intent next = weChatAnswers(SendAuth.Resp.ErrCode.ERR_OK, "h7_" + System.nanoTime());
        assertFalse(login.isFinishing());
        // The started intent is replayed into a GenericActivity, which hosts BindFragment in its
        // genericWrap container.
        GenericActivity bind = Robolectric.buildActivity(GenericActivity.class, next).setup().get();
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.genericWrap) instanceof BindFragment);

        String tel = Accounts.newPhone();
        ((EditText) bind.findViewById(R.id.edAccount)).setText(tel);
        View getCode = bind.findViewById(R.id.tvAuthCode);
        getCode.performClick();
        // A disabled code button means the SMS request returned and its countdown began.
        TestServer.await(() -> !getCode.isEnabled());
        ((EditText) bind.findViewById(R.id.edAuthCode)).setText(TestServer.smsCode(tel));
        bind.findViewById(R.id.tvOK).performClick();
        TestServer.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent main = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class, shadowOf(main).getIntentClass());
        // The main screen is started with CLEAR_TASK, so the login and bind screens do not remain
        // beneath it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotEquals("", PrefUtil.getString("access_token"));
        assertTrue(bind.isFinishing());
    }
}
