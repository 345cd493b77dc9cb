package com.quavilio.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavilio.util.PrefKey;
import com.quavilio.util.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the app. The sync calls block and throw on failure; the asyn calls run on a small
 * pool and call back on the main thread. When the running_environment_ip setting is not empty it
 * replaces the origin (scheme://host[:port]/) of every request URL. Every request carries the
 * access token in the "token" header.
 */
public class HttpManager {

    private static HttpManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    /**
     * GET with the params appended to the query, after "?" or, when the URL already holds a query,
     * after "&".
     */
    public String doGet(String url, Map<String, String> params) throws Exception {
        String query = encode(params);
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return request(url, null);
    }

    /**
     * POST with the params as an application/x-www-form-urlencoded body.
     */
    public String doPost(String url, Map<String, String> params) throws Exception {
        return request(url, encode(params));
    }

    public void doAsynGet(final String url, final Map<String, String> params, final HttpCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(callback, doGet(url, params), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    public void doAsynPost(final String url, final Map<String, String> params, final HttpCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(callback, doPost(url, params), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    /**
     * On the main thread: onResponse, or onFailure with the request's error or with what
     * onResponse threw.
     */
    private void deliver(final HttpCallback callback, final String data, final Exception error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                    return;
                }
                try {
                    callback.onResponse(data);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * GET when body is null, else POST of the form body; a status outside 2xx throws.
     */
    private String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("token", PrefUtil.getString(PrefKey.Account.ACCESS_TOKEN));
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Puts the running_environment_ip setting, when set, in place of the URL's origin.
     */
    private static String route(String url) {
        String origin = PrefUtil.getString(PrefKey.RUNNING_ENVIRONMENT_IP);
        if (TextUtils.isEmpty(origin)) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        String path = slash < 0 ? "" : url.substring(slash + 1);
        return (origin.endsWith("/") ? origin : origin + "/") + path;
    }

    /**
     * key=value pairs joined with "&", UTF-8 URL-encoded; a null map gives "", null values are
     * left out.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
