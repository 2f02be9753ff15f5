/*
 * Wraps Reporter.report so every platform event is tagged with the platform wrapper's plugin name
 * and version. Login events attach the login trace id and pay events the pay trace id from
 * TraceIdManager, so a call and its result can be matched. Logout and exit events carry no trace
 * id.
 */
package com.teltatra.sdk.allin.platform;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports events of the platform module under the wrapper's plugin name and version.
 */
public class PlatformReport {

    public static void report(String eventName, Map<String, Object> params) {
        Reporter.report(PlatformWrapperInternal.getInstance().getPluginName(),
                PlatformWrapperInternal.getInstance().getPluginVersion(),
                eventName,
                params);
    }

    /**
     * Pay events carry the pay trace id.
     */
    public static void payReport(String eventName, Map<String, Object> params) {
        // A caller-supplied map is written into directly, so it gains a traceId entry; only a null
        // params is replaced by a fresh map.
        Map<String, Object> data = params == null ? new HashMap<>() : params;
        data.put("traceId", TraceIdManager.getInstance().getPayTraceId());
        report(eventName, data);
    }

    public static void reportCallLogin() {
        Map<String, Object> params = new HashMap<>();
        params.put("traceId", TraceIdManager.getInstance().getLoginTraceId());
        report("allin_sdk_login_call", params);
    }

    public static void reportCallLogout() {
        // Null params go straight to Reporter.report, unlike payReport, which replaces null with a
        // map.
        report("allin_sdk_logout_call", null);
    }

    public static void reportLoginResult(int result, String msg, JSONObject loginJSON) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("error_msg", msg);
        params.put("traceId", TraceIdManager.getInstance().getLoginTraceId());
        if (loginJSON != null) {
            // Only loginType is copied from the login JSON; a missing key gives an empty string
            // through optString.
            params.put("loginType", loginJSON.optString("loginType"));
        }
        report("allin_sdk_login_result", params);
    }

    public static void reportLogoutResult() {
        report("allin_sdk_logout_result", null);
    }

    public static void reportCallExitResult(int result) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        report("allin_sdk_exitapp_result", params);
    }
}
