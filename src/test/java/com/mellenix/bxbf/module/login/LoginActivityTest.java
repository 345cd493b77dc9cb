/*
 * Drives the login screen against the stub server. A good login opens the main screen and stores
 * the account and the token. A refusal shows either the screen's own message or the server's msg.
 * The environment screen, reached through the logo, sends later requests to the address typed
 * there. setUp calls TestServer.origin, so the shared server is running and its address is known
 * before the activity is built.
 */
package com.mellenix.bxbf.module.login;

import android.widget.EditText;

import com.mellenix.bxbf.MainActivity;
import com.mellenix.bxbf.R;
import com.mellenix.bxbf.TestServer;
import com.mellenix.bxbf.module.GenericActivity;
import com.quavilio.util.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private String origin;
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        // The origin is kept so the environment test can compare it with the address field's
        // starting text.
        origin = TestServer.origin();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void tryLogin(String tel, String pwd) {
        ((EditText) login.findViewById(R.id.edAccount)).setText(tel);
        ((EditText) login.findViewById(R.id.edPwd)).setText(pwd);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void phoneAndPasswordOpenTheMainScreen() {
        tryLogin("13800000000", "123456");
        // peekNextStartedActivity does not take the intent off the queue, so the next line can
        // still read it.
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, shadowOf(shadowOf(login).getNextStartedActivity()).getIntentClass());
        assertEquals("13800000000", PrefUtil.getString("account"));
        assertNotEquals("", PrefUtil.getString("access_token"));
        assertTrue(login.isFinishing());
    }

    /** The screen's own checks answer at once; a wrong password gets the server's msg. */
    @Test
    public void refusedInputsAndAWrongPassword() {
        // Each row holds a phone, a password and the expected toast: an empty phone, a ten-digit
        // number and an empty password; each toast is read at once, so it comes from the screen.
        String[][] refused = {{"", "123456", "请输入手机号"}, {"2380000000", "123456", "无效手机号"}, {"13800000000", "", "请输入密码"}};
        for (String[] input : refused) {
            tryLogin(input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        tryLogin("13800000000", "654321");
        // A wrong password needs the server, so the test waits until its msg shows as a toast.
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no screen was started and the token is still empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PrefUtil.getString("access_token"));
    }

    /** J8: the logo opens the environment screen; the next request goes to the address typed there. */
    @Test
    public void theAddressTypedOnTheEnvironmentScreenGetsTheNextRequest() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        // A second HTTP server on a free port records every path it receives and answers each with
        // code 1 and msg "other", which the login screen then shows as a toast.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            seen.add(ex.getRequestURI().getPath());
            byte[] body = "{\"code\":1,\"msg\":\"other\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        try {
            login.findViewById(R.id.ivBKIcon).performClick();
            GenericActivity env = Robolectric.buildActivity(GenericActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            EditText ip = (EditText) env.findViewById(R.id.etIp);
            // The field starts at the address the app currently uses, which is the shared server's
            // origin.
            assertEquals(origin, ip.getText().toString());
            ip.setText("");
            // An empty address is refused, and the environment screen stays open.
            env.findViewById(R.id.btnIp).performClick();
            assertFalse(env.isFinishing());
            ip.setText("http://127.0.0.1:" + other.getAddress().getPort() + "/");
            // A non-empty address is saved and closes the screen.
            env.findViewById(R.id.btnIp).performClick();
            assertTrue(env.isFinishing());

            tryLogin("13800000000", "123456");
            TestServer.await(() -> "other".equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one request reached the other server, the login path, so the login used the
            // new address.
            assertEquals(Collections.singletonList("/apiSysApiUser/appLogin"), seen);
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            other.stop(0);
        }
    }
}
