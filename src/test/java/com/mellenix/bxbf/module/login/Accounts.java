package com.mellenix.bxbf.module.login;

import com.mellenix.bxbf.TestServer;
import com.quavilio.net.HttpManager;
import com.quavilio.util.API;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Test side: new users of the shared server, so no test changes the seeded user's password. */
public final class Accounts {

    private static final AtomicInteger COUNT = new AtomicInteger();

    /** A phone number nobody has used yet. */
    public static String newPhone() {
        long n = System.currentTimeMillis() * 100 + COUNT.incrementAndGet() % 100;
        return "17" + String.format("%09d", n % 1000000000L);
    }

    /** Registers a new phone with this password as the app does; returns {tel, token}. */
    public static String[] register(String pwd) throws Exception {
        String tel = newPhone();
        post(API.SMS_CODE, "tel", tel);
        JSONObject data = post(API.REGISTER, "tel", tel, "vcode", TestServer.smsCode(tel), "password", pwd).getJSONObject("data");
        return new String[]{tel, data.getString("token")};
    }

    /** The server's code for a login with this phone and password (0: logged in). */
    public static int login(String tel, String pwd) throws Exception {
        return post(API.LOGIN, "tel", tel, "password", pwd).getInt("code");
    }

    private static JSONObject post(String url, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return new JSONObject(HttpManager.getInstance().doPost(url, params));
    }
}
