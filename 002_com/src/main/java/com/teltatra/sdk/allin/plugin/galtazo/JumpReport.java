/*
 * Sends a jump event and its parameters to Reporter under the fixed module name "quick-jump" and a
 * fixed version string.
 */
package com.teltatra.sdk.allin.plugin.galtazo;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

public class JumpReport {

    public static void report(String event, Map<String, Object> eventParams) {
        Reporter.report("quick-jump", "3.7.40", event, eventParams);
    }

}
