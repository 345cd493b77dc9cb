package com.mellenix.bxbf;

import android.os.Looper;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import com.quavilio.net.HttpManager;
import com.quavilio.util.API;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test side: the replacement server of stubs/server, started once in this JVM on a free port, and
 * the app pointed at it through its own running_environment_ip setting.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /** Starts the server if needed; returns its origin. */
    public static synchronized String origin() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** Points the app at the server again, after a test pointed it elsewhere; returns its origin. */
    public static String use() {
        String origin = origin();
        PrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, origin);
        return origin;
    }

    /** A server of the test's own (for tests that change the seeded data), the app pointed at it. */
    public static StubServer own() {
        try {
            StubServer own = StubServer.start(0);
            PrefUtil.setString(PrefKey.RUNNING_ENVIRONMENT_IP, "http://127.0.0.1:" + own.port() + "/");
            return own;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seeded user in at the server the app points at, storing the token as login does. */
    public static void login() throws Exception {
        Map<String, String> login = new HashMap<String, String>();
        login.put("tel", "13800000000");
        login.put("password", "123456");
        JSONObject data = new JSONObject(HttpManager.getInstance().doPost(API.LOGIN, login)).getJSONObject("data");
        PrefUtil.setString(PrefKey.Account.ACCESS_TOKEN, data.getString("token"));
        PrefUtil.setString(PrefKey.Account.ACCOUNT, data.getString("tel"));
    }

    /** The SMS code the server last sent to this phone (what the user reads on the phone). */
    public static synchronized String smsCode(String tel) {
        return server.smsCode(tel);
    }

    /** Lets the main looper run until the condition holds (network answers land), at most 10 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
