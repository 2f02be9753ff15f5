/*
 * The result travels as one JSONObject through the single method.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import org.json.JSONObject;

/**
 * Hands a result back to the web page that asked for it.
 */
public interface OnEvaluateJavascriptCallback {
    void onEvaluateJavascript(JSONObject data);
}
