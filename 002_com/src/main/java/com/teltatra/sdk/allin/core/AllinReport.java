/*
 * Sends the core's events through Reporter under the fixed plugin name "allin-core". The version
 * is read on each call from AllinSDKInternal: the plugins document's common version, or "" when
 * that is missing. There are three forms: plain, for one SDK id, or for a list of ids.
 */
package com.teltatra.sdk.allin.core;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.List;
import java.util.Map;

/**
 * The core's own reports, named as the core plugin.
 */
public class AllinReport {
    private static final String PLUGIN_NAME = "allin-core";

    private static String version() {
        return AllinSDKInternal.getInstance().getPluginVersion();
    }

    public static void report(String eventName, Map<String, Object> params) {
        Reporter.report(PLUGIN_NAME, version(), eventName, params);
    }

    public static void reportBySDKId(String sdkId, String eventName, Map<String, Object> params) {
        Reporter.reportBySDKId(PLUGIN_NAME, version(), sdkId, eventName, params);
    }

    public static void reportBySdkId(List<String> sdkIdList, String eventName, Map<String, Object> params) {
        Reporter.reportBySDKId(PLUGIN_NAME, version(), sdkIdList, eventName, params);
    }
}
