/*
 * Bridge "reportAction" that turns a page event into a report. It reads actionName and an optional
 * actionParams JSON object from the URI, flattens the object's values to strings, and passes both
 * to LogoffAccountManager.logoffReport. Nothing is sent back to the page.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffAccountManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打点
 */
public class ReportActionBridge extends BaseBridge {

    private static final String TAG = "ReportActionBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.d(TAG, "uri=" + uri);
        try {
            String actionName = uri.getQueryParameter("actionName");
            // An empty or missing actionName drops the event without a log entry beyond the URI
            // line above.
            if (!TextUtils.isEmpty(actionName)) {
                Map<String, Object> params = new HashMap<>();
                String actionParams = uri.getQueryParameter("actionParams");
                // A missing actionParams leaves the map empty. Malformed JSON makes the JSONObject
                // constructor throw, and the catch logs it, so nothing is reported for that event.
                if (null != actionParams) {
                    JSONObject jsonObject = new JSONObject(actionParams);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // optString converts every value to text. For example, {"step":2} becomes
                        // step -> "2", and a nested object becomes its JSON string.
                        params.put(key, jsonObject.optString(key));
                    }
                }
                LogoffAccountManager.logoffReport(actionName, params);
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "reportAction";
    }
}
