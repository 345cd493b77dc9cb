/*
 * Drives the registration screen under Robolectric against the test server, entering it as a user
 * does through the login screen's register link. Each test types into the fields and clicks
 * buttons, then checks toasts, the code button's countdown label, saved preferences and the next
 * started activity. setUp follows the login screen's started intent into a RegisterActivity
 * controller and destroys the login one; tearDown destroys the register controller. askCode treats
 * the code button turning disabled as the sign that the server answered and the countdown began.
 */
package com.mellenix.bxbf.module.login;

import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.quavilio.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Kept so tearDown can take the register activity through pause, stop and destroy.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity register;
    /**
     * The get-code button, whose text and enabled state show the countdown.
     */
    private TextView getCode;

    @Before
    public void setUp() {
        // Reached from the login screen's register link.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.tvRegister).performClick();
        // Tapping the register link makes the login screen finish itself.
        assertTrue(login.get().isFinishing());
        // The register activity is built from the very intent the login screen started, so any
        // extras it carries reach it.
        controller = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        // Nothing else holds the login controller, so it is destroyed here once its intent has
        // been used.
        login.pause().stop().destroy();
        register = controller.get();
        getCode = (TextView) register.findViewById(R.id.tvAuthCode);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /** Asks the server for an SMS code and waits for the countdown to start. */
    private void askCode(String tel) {
        type(R.id.edAccount, tel);
        getCode.performClick();
        // Waiting for the button to disable keeps later asserts from racing the network request.
        TestServer.await(() -> !getCode.isEnabled());
    }

    @Test
    public void smsCodeAndPasswordRegisterAndOpenTheMainScreen() {
        String tel = Accounts.newPhone();
        askCode(tel);
        // The countdown starts at 90, shown as the number followed by the seconds suffix.
        assertEquals("90秒", getCode.getText().toString());
        // The code is read back from the test server for this phone, so no real SMS is needed.
        type(R.id.edAuthCode, TestServer.smsCode(tel));
        type(R.id.edPwd, "123456");

        EditText pwd = (EditText) register.findViewById(R.id.edPwd);
        // Each click on the eye icon toggles the password field, first to visible and then back to
        // hidden; the class bit stays set, so the second pass expects TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD.
        for (int variation : new int[]{InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, InputType.TYPE_TEXT_VARIATION_PASSWORD}) {
            register.findViewById(R.id.ivEye).performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | variation, pwd.getInputType());
        }

        register.findViewById(R.id.btnRegister).performClick();
        // Registering goes through the server, so the test waits until an activity is queued
        // before taking it.
        TestServer.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, shadowOf(shadowOf(register).getNextStartedActivity()).getIntentClass());
        assertEquals(tel, PrefUtil.getString("account"));
        assertNotEquals("", PrefUtil.getString("access_token"));
        assertTrue(register.isFinishing());
    }

    /** A bad phone gets no code, no code or a short password is refused; the countdown ends after 90 s. */
    @Test
    public void refusedInputsAndTheEndOfTheCountdown() {
        type(R.id.edAccount, "2380000000");
        getCode.performClick();
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        // The toast is checked without waiting and the button stays enabled, so this number was
        // refused before any countdown started.
        assertTrue(getCode.isEnabled());

        String tel = Accounts.newPhone();
        // Each row holds a code, a password and the expected toast: first an empty code is
        // refused, then with code "1" a five-character password is refused as shorter than 6.
        String[][] refused = {{"", "123456", "请输入验证码"}, {"1", "12345", "密码不能小于6位"}};
        for (String[] input : refused) {
            type(R.id.edAccount, tel);
            type(R.id.edAuthCode, input[0]);
            type(R.id.edPwd, input[1]);
            register.findViewById(R.id.btnRegister).performClick();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }

        askCode(tel);
        // idleFor advances the main looper's clock, so the countdown runs without real waiting;
        // after 45 of 90 seconds the label reads 45 and the button is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("45秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // The other 45 seconds end the countdown: the label switches to the resend text and the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("重新发送验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }
}
