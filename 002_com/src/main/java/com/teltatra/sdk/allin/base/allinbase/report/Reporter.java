/*
 * Static entry point for analytics events: callers pass a plugin name and version with an event,
 * and the class forwards it to one globally registered IReporter. Each path puts the plugin name
 * and version into the params map before handing it on, with either a numeric tracking type or an
 * SDK id. Until setReporter receives a non-null reporter, every event is dropped and an error is
 * logged.
 */
package com.teltatra.sdk.allin.base.allinbase.report;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reporter {

    private static final String TAG = "Reporter";

    /**
     * Values passed as trackType to IReporter.report; report, reportBI, reportAd and reportMonitor
     * use 0, 1, 2 and 3.
     */
    private static final int TRACKING_TYPE_DEFAULT = 0;
    private static final int TRACKING_TYPE_BI = 1;
    private static final int TRACKING_TYPE_AD = 2;
    private static final int TRACKING_TYPE_MONITOR = 3;
    private static final int TRACKING_TYPE_SUBPACKAGE = 4;

    /**
     * 统计输出
     */
    public interface IReporter {
        void report(String sdkId, String eventName, Map<String, Object> params);

        void report(int trackType, String eventName, Map<String, Object> params);
    }

    /**
     * Shared by all callers; setReporter replaces it, and setting null turns reporting off.
     */
    private static IReporter mReporter;

    public static void setReporter(IReporter reporter) {
        mReporter = reporter;
    }


    //废弃，这种写法默认发送 TRACKING_TYPE_DEFAULT
    @Deprecated
    public static void report(String eventName, Map<String, Object> params) {
        // The empty plugin name and version are still put into the params.
        report("", "", eventName, params);
    }

    public static void report(String pluginName, String pluginVersion, String eventName, Map<String, Object> params) {
        reportByTrackingType(pluginName, pluginVersion, TRACKING_TYPE_DEFAULT, eventName, params);
    }

    public static void reportBI(String pluginName, String pluginVersion, String eventName, Map<String, Object> params) {
        reportByTrackingType(pluginName, pluginVersion, TRACKING_TYPE_BI, eventName, params);
    }

    public static void reportAd(String pluginName, String pluginVersion, String eventName, Map<String, Object> params) {
        reportByTrackingType(pluginName, pluginVersion, TRACKING_TYPE_AD, eventName, params);
    }

    public static void reportMonitor(String pluginName, String pluginVersion, String eventName, Map<String, Object> params) {
        reportByTrackingType(pluginName, pluginVersion, TRACKING_TYPE_MONITOR, eventName, params);
    }

    public static void reportByTrackingType(String pluginName, String pluginVersion, int trackType, String eventName, Map<String, Object> params) {
        if (mReporter != null) {
            // A null map is replaced by a new one. A non-null map is changed in place, so the
            // caller's map gains allin_plugin_name and allin_plugin_version, overwriting any
            // values under those keys.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("allin_plugin_name", pluginName);
            params.put("allin_plugin_version", pluginVersion);
            mReporter.report(trackType, eventName, params);
        } else {
            Flog.e(TAG, "mReporter = null, stop report for eventName: " + eventName);
        }
    }

    public static void reportBySDKId(String pluginName, String pluginVersion, String sdkId, String eventName, Map<String, Object> params) {
        if (mReporter != null) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("allin_plugin_name", pluginName);
            params.put("allin_plugin_version", pluginVersion);
            mReporter.report(sdkId, eventName, params);
        } else {
            Flog.e(TAG, "mReporter = null, stop report for eventName: " + eventName);
        }
    }

    public static void reportBySDKId(String pluginName, String pluginVersion, List<String> sdkIdList, String eventName, Map<String, Object> params) {
        if (sdkIdList == null || sdkIdList.isEmpty()) {
            Flog.e(TAG, "sdkIdList cannot be empty");
            return;
        }
        // When params is non-null, the same map object goes to every id; for example, ["a","b"]
        // makes two reporter calls with one shared map.
        for (String sdkId : sdkIdList) {
            reportBySDKId(pluginName, pluginVersion, sdkId, eventName, params);
        }
    }
}
