/*
 * Blocking HTTP helpers for the log library: getConfig fetches a config with GET and reports
 * through a callback, while postJson sends a record and returns the status. Both first pass the
 * address through DHUrl.redirect, use 10-second timeouts, read the whole response and then
 * disconnect. read drains a stream into UTF-8 text.
 */
package com.dh.log.base.util;

import android.content.Context;
import android.net.Uri;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.server.DHUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 日志库的网络请求（在调用线程上同步执行）
 */
public final class DHUtils {
    private DHUtils() {
    }

    /**
     * GET url?appid=..&amp;deviceid=.. ; a 2xx body goes to onSuccess, anything else to onFailure.
     */
    public static void getConfig(Context context, String url, String appId, String deviceId, DHHttpCallBack<String> callback) {
        // appendQueryParameter encodes the values, so ids that contain spaces or & stay intact.
        String full = Uri.parse(DHUrl.redirect(url)).buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("deviceid", deviceId)
                .build().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // From status 400 up, the body is on the error stream, which can be null; read then
            // returns "".
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            // Only 2xx counts as success. For example, a 304 body is read from the input stream
            // but still goes to onFailure with code 304.
            if (code >= 200 && code < 300) {
                callback.onSuccess(body);
            } else {
                callback.onFailure(null, code, body);
            }
        } catch (Exception e) {
            // Connection and URL errors report code -1, with the exception text as the body.
            callback.onFailure(e, -1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POSTs a JSON body; returns the HTTP status.
     */
    public static int postJson(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(DHUrl.redirect(url)).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.getOutputStream().write(json.getBytes("UTF-8"));
            int code = conn.getResponseCode();
            // The body is read and then dropped; callers get only the status.
            read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            return code;
        } finally {
            conn.disconnect();
        }
    }

    static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
