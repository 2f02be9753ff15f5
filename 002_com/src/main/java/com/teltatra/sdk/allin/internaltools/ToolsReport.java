/*
 * Sends tools-module events to Reporter, tagging each with the name and version that the ToolsImpl
 * singleton reports at call time.
 */
package com.teltatra.sdk.allin.internaltools;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.Map;

/**
 * Reports events for the internal tools module.
 */

public class ToolsReport {

    public static void report(String type, Map<String, Object> params) {
        Reporter.report(ToolsImpl.getInstance().getName(),
                ToolsImpl.getInstance().getVersion(),
                type,
                params);
    }

}
