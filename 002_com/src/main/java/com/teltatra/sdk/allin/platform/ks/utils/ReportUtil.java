/*
 * Sends a real-name result to KSReport.loginReport as a string under the key "result".
 */
package com.teltatra.sdk.allin.platform.ks.utils;

import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

public class ReportUtil {

    public static void reportRealNameResult(int result) {
        HashMap map = new HashMap<>();
        map.put("result",result+"");
        KSReport.loginReport("allin_sdk_realname_onlogin_result", map);
    }
}
