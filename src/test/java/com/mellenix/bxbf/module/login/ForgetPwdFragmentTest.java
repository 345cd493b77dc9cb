/*
 * Reaches the forgotten-password screen through the login screen's link, which starts a
 * GenericActivity that the test builds from the captured intent. One test registers a fresh user
 * through Accounts, requests an SMS code, reads it back from the stub server and sets a new
 * password. It then checks that the screen returns to login in a cleared task and that only the
 * new password logs in. The other test checks the screen's own checks on the confirmation field.
 */
package com.mellenix.bxbf.module.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.GenericActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdFragmentTest {

    private GenericActivity forget;

    /** Opens the screen from the login screen's "忘记密码" link. */
    @Before
    public void setUp() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ArrayList<View> link = new ArrayList<>();
        // The link is found by its text rather than by an id, and the first match is clicked.
        login.get().getWindow().getDecorView().findViewsWithText(link, "忘记密码", View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        // Opening the screen must leave the login screen running.
        assertFalse(login.get().isFinishing());
        // The screen is built from the intent the login activity started, in the way the system
        // would start it.
        forget = Robolectric.buildActivity(GenericActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        login.pause().stop().destroy();
    }

    private void fill(String tel, String code, String pwd, String surePwd) {
        ((EditText) forget.findViewById(R.id.edAccount)).setText(tel);
        ((EditText) forget.findViewById(R.id.edAuthCode)).setText(code);
        ((EditText) forget.findViewById(R.id.edPwd)).setText(pwd);
        ((EditText) forget.findViewById(R.id.edSurePwd)).setText(surePwd);
        forget.findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void aNewPasswordBySmsCodeReplacesTheOldOne() throws Exception {
        // A fresh account keeps the seeded user's password at 123456 for the other tests.
        String tel = Accounts.register("123456")[0];
        ((EditText) forget.findViewById(R.id.edAccount)).setText(tel);
        View getCode = forget.findViewById(R.id.tvAuthCode);
        getCode.performClick();
        // The code button turning disabled is the sign that the request went out, so the server
        // has a code to read back.
        TestServer.await(() -> !getCode.isEnabled());
        // The phone is typed again along with the other fields, and both password fields match.
        fill(tel, TestServer.smsCode(tel), "654321", "654321");
        // Waits for the server's answer, which starts the login screen.
        TestServer.await(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(LoginActivity.class, shadowOf(next).getIntentClass());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(forget.isFinishing());
        // Login returns code 0 with the new password and a nonzero code with the old one.
        assertEquals(0, Accounts.login(tel, "654321"));
        assertNotEquals(0, Accounts.login(tel, "123456"));
    }

    @Test
    public void aMissingOrDifferentConfirmationIsRefused() {
        // Each toast is read right after the click with no wait, so both refusals come from the
        // screen's own checks.
        fill("13800000000", "1", "654321", "");
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        // The two passwords differ only in the last digit.
        fill("13800000000", "1", "654321", "654320");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }
}
