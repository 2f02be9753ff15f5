/*
 * Each public method fixes an event name and forwards it to report. report sends the module, a
 * fixed version string and a two-entry parameter map to Reporter.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.common;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each step of loading a skin (copy from assets, load, hooking the resources) with its
 * result, under the module name "skin".
 */
public class SkinReport {
    private static final String MODULE = "skin";
    private static final String VERSION = "3.7.0";

    public static void reportCopyFromAssetsResult(boolean success) {
        // The copy step carries no message, so its errorMsg is always empty.
        report("allin_sdk_skin_copy_assets_result", success, "");
    }

    public static void reportLoadResult(boolean success, String errorMsg) {
        report("allin_sdk_skin_load_result", success, errorMsg);
    }

    public static void reportHookActivityResourcesResult(boolean success, String errorMsg) {
        report("allin_sdk_skin_hook_activity_result", success, errorMsg);
    }

    public static void reportHookAppResourcesResult(boolean success, String errorMsg) {
        report("allin_sdk_skin_hook_app_result", success, errorMsg);
    }

    private static void report(String event, boolean success, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        // Success is sent as the string "1" or "0", not as a boolean.
        params.put("result", success ? "1" : "0");
        // A null message becomes an empty string, so the map never holds null.
        params.put("errorMsg", errorMsg == null ? "" : errorMsg);
        Reporter.report(MODULE, VERSION, event, params);
    }
}
