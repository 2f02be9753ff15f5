/*
 * Sends anti-addiction analytics events through Reporter, tagged with the module name and the
 * AntiAddictionSDK version. Login-flow events also carry the current login trace id.
 */
package com.teltatra.sdk.allin.channel.antiaddiction;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionReport {

    public static final String TRACE_ID = "traceId";

    public static final String ALLIN_SDK_SUBMIT_RESULT = "allin_sdk_realname_submit_result";

    public static final String ALLIN_SDK_REALNAME_SHOW = "allin_sdk_realname_show";
    public static final String ALLIN_SDK_REALNAME_EXIST_SHOW = "allin_sdk_realname_exist_show";

    public static final String ALLIN_SDK_SUBMIT_CLICK = "allin_sdk_realname_submit_click";

    public static final String ALLIN_SDK_REAL_NAME_CANCEL = "allin_sdk_realname_cancel";

    public static final String ALLIN_SDK_ANTI_ADDICATION_POPUP_SHOW = "allin_sdk_anti_addication_popup_show";
    public static final String ALLIN_SDK_ANTI_ADDICATION_POPUP_CLICK = "allin_sdk_anti_addication_popup_click";

    /**
     * A null params map is replaced with a new HashMap. Otherwise the caller's own map is
     * modified: traceId is put into it, replacing any existing value, and it is "" when no trace
     * id is available.
     */
    public static void loginReport(String action, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(TRACE_ID, AntiAddictionApiProxy.getLoginTraceID());
        report(action, params);
    }

    public static void report(String eventId, Map<String, Object> params) {
        // Every event is tagged "antiaddiction" and the version string from
        // AntiAddictionSDK.getVersion.
        Reporter.report("antiaddiction", AntiAddictionSDK.getIns().getVersion(),
                eventId, params);
    }
}
