/*
 * Sends notice events to the shared Reporter under the game_notice module with a fixed version
 * string.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class NoticeReport {

    public static void report(String action, Map<String, Object> params) {
        Reporter.report("game_notice", "3.7.0", action, params);
    }
}
