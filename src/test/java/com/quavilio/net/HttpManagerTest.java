/*
 * Exercises HttpManager against the shared test server and against local echo servers. Requests
 * keep their path and query, but go to the origin stored in settings, and they carry the
 * access_token pref as a token header. An error status throws IOException. Async calls deliver
 * both callbacks on the main thread, and an exception thrown by onResponse is passed to onFailure.
 */
package com.quavilio.net;

import android.os.Looper;

import com.mellenix.bxbf.TestServer;
import com.quavilio.util.API;
import com.quavilio.util.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private static final String PICTURES = "http://api.example/api.php?s=/inspiration/inspirationImgList";
    private final HttpManager http = HttpManager.getInstance();

    @Test
    public void requestsGoToTheSettingsOriginWithTheirQueryAndTheTokenHeader() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("count", "3");
        params.put("page", "2");
        // Page 2 with a count of 3 starts at picture 4, that is (2 - 1) * 3 + 1.
        JSONArray data = new JSONObject(http.doGet(PICTURES, params)).getJSONArray("data");
        assertEquals(3, data.length());
        assertTrue(data.getJSONObject(0).getJSONObject("picture").getString("url").contains("/pic-4.png"));
        params.put("s", "/inspiration/inspirationImgList");
        // The route given as an s parameter, rather than in the URL, reaches the same list.
        assertEquals(3, new JSONObject(http.doGet("http://api.example/api.php", params)).getJSONArray("data").length());

        Map<String, String> login = new LinkedHashMap<>();
        login.put("tel", "13800000000");
        login.put("password", "123456");
        String token = new JSONObject(http.doPost(API.LOGIN, login)).getJSONObject("data").getString("token");
        // Without a token the course list answers a non-zero code; once the login token is stored
        // it answers 0, so the header is read from prefs on each request.
        assertNotEquals(0, new JSONObject(http.doPost(API.LEARNING_COURSE_LIST, null)).getInt("code"));
        PrefUtil.setString("access_token", token);
        assertEquals(0, new JSONObject(http.doPost(API.LEARNING_COURSE_LIST, null)).getInt("code"));
        try {
            // An unknown path returns 404, which must surface as IOException rather than as a
            // body.
            http.doGet("http://api.example/no/such/path", null);
            fail("a 404 must throw");
        } catch (IOException expected) {
        }
    }

    @Test
    public void nullValuesAreLeftOutAndPairsAreSentUtf8EncodedAsQueryOrForm() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // The \A delimiter makes the whole body one token; an empty body has no token and
            // becomes "".
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // The echo joins method, raw query, body, content type and token with |, in the order
            // the assertions read them.
            byte[] answer = (ex.getRequestMethod() + "|" + ex.getRequestURI().getRawQuery() + "|"
                    + (body.hasNext() ? body.next() : "") + "|" + ex.getRequestHeaders().getFirst("Content-Type")
                    + "|" + ex.getRequestHeaders().getFirst("token")).getBytes("UTF-8");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        echo.start();
        try {
            PrefUtil.setString("running_environment_ip", "http://127.0.0.1:" + echo.getAddress().getPort());
            PrefUtil.setString("access_token", "t1");
            Map<String, String> params = new LinkedHashMap<>();
            params.put("city", "武汉市");
            // The null value must be left out of both the query and the form body.
            params.put("none", null);
            params.put("q", "a b&c");
            // Params follow the URL's own query after &, percent-encoded as UTF-8, with a space as
            // + and & as %26; a GET has no body and no content type.
            assertEquals("GET|x=1&city=%E6%AD%A6%E6%B1%89%E5%B8%82&q=a+b%26c||null|t1",
                    http.doGet("http://api.example/path?x=1", params));
            // With neither params nor a query, the raw query is null.
            assertEquals("GET|null||null|t1", http.doGet("http://api.example/path", null));
            assertEquals("POST|null|city=%E6%AD%A6%E6%B1%89%E5%B8%82&q=a+b%26c|application/x-www-form-urlencoded; charset=UTF-8|t1",
                    http.doPost("http://api.example/path", params));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            echo.stop(0);
        }
    }

    @Test
    public void asyncCallbacksRunOnTheMainThreadAndWhatOnResponseThrowsReachesOnFailure() {
        final List<Object> answered = new ArrayList<>(), failed = new ArrayList<>();
        // onResponse records its thread and then throws; the exception's message must reach
        // onFailure, so answered ends as true and then the message.
        http.doAsynGet(PICTURES, null, new HttpCallback() {
            @Override
            public void onResponse(String data) throws Exception {
                answered.add(Looper.myLooper() == Looper.getMainLooper());
                throw new IllegalStateException("bad answer");
            }

            @Override
            public void onFailure(Exception e) {
                answered.add(e.getMessage());
            }
        });
        // The 404 post must go only to onFailure, with an IOException, on the main thread.
        http.doAsynPost("http://api.example/no/such/path", null, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                failed.add("answered");
            }

            @Override
            public void onFailure(Exception e) {
                failed.add(Looper.myLooper() == Looper.getMainLooper() && e instanceof IOException);
            }
        });
        // The callbacks arrive after background requests, so the test waits for all three entries.
        TestServer.await(() -> answered.size() == 2 && failed.size() == 1);
        assertEquals(Arrays.asList(true, "bad answer"), answered);
        assertEquals(Arrays.asList((Object) true), failed);
    }
}
