/*
 * Sends a payment event to Reporter after adding a traceId entry fetched from the config's dynamic
 * listener.
 */
package com.teltatra.sdk.allin.plugin.pay;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public class KwaiPayReport {

    public static void reportPayResult(String eventName, Map<String, Object> data) {

        String traceId = "";
        Object traceIdObj = null;

        // getKwaiPayConfig never returns null, so only the listener needs a check; a non-String
        // answer leaves traceId empty.
        if (KwaiPayManager.getInstance().getKwaiPayConfig().getDynamicParameterListener() != null) {
            traceIdObj = KwaiPayManager.getInstance().getKwaiPayConfig().getDynamicParameterListener().getParams(KwaiPayConfig.IDynamicParameterListener.FUN_PAY_TRACE_ID);
        }
        if (traceIdObj instanceof String) {
            traceId = (String) traceIdObj;
        }

        // A null or empty map is replaced by a new one; otherwise traceId is written into the
        // caller's own map, overwriting any existing entry.
        if (data == null || data.size() <= 0) {
            data = new HashMap<>();
            data.put("traceId", traceId);
        } else {
            data.put("traceId", traceId);
        }
        Reporter.report("pay_ks", "3.7.40", eventName, data);
    }
}
