/*
 * Besides notifications, two methods return data to the plugin (a config string and Properties),
 * and onUploadLog passes a callback for answering the web page.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Callbacks from a customer-service plugin back to the SDK.
 */
public interface IServiceListener {
    void onMessageCountArrived(int totalUnreadCount);

    void onZipLogs();

    String onGetConfig();

    Properties onGetProperties();

    void OnResult(int code, String message, JSONObject data);

    void onUploadLog(OnEvaluateJavascriptCallback javascriptCallback);
}
