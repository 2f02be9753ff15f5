/*
 * Eager singleton whose plugin version is read again from AllinPluginInfo on every call, giving ""
 * when the common info is missing or has no version key.
 */
package com.teltatra.sdk.allin.core;

import com.teltatra.sdk.allin.core.allin.AllinPluginInfo;

import org.json.JSONObject;

/**
 * SDK facts for the modules' own reports.
 */
public class AllinSDKInternal {

    private static final AllinSDKInternal sInstance = new AllinSDKInternal();

    public static AllinSDKInternal getInstance() {
        return sInstance;
    }

    private AllinSDKInternal() {
    }

    /**
     * The common version of the plugins info document.
     */
    public String getPluginVersion() {
        JSONObject common = AllinPluginInfo.getCommonInfo();
        return common == null ? "" : common.optString("version", "");
    }
}
