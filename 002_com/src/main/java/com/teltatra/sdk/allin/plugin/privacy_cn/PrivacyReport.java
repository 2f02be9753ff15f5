/*
 * Forwards privacy dialog events to Reporter, with the module name and module version fixed for
 * every call.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

/**
 * Sends the privacy dialog's events under the module name "privacy".
 */
public class PrivacyReport {

    public static void report(String event, Map<String, Object> eventParams) {
        Reporter.report("privacy", "3.7.0", event, eventParams);
    }
}
