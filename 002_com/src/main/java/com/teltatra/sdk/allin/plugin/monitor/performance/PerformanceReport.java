/*
 * Event-name constants for the performance plugin, plus two helpers that pass events to the shared
 * Reporter. Each event is tagged with the plugin name from PerformanceManager and a fixed version
 * string.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;

import java.util.List;
import java.util.Map;

public class PerformanceReport {
    //场景打点
    public static final String ALLIN_SDK_SCENE = "allin_sdk_performance_scene";

    //主动打点
    public static final String ALLIN_SDK_NETWORK = "allin_sdk_performance_network";
    public static final String ALLIN_SDK_EXPAND = "allin_sdk_performance_expand";
    public static final String ALLIN_SDK_DEVICE_INFO = "allin_sdk_performance_deviceInfo";

    //性能上报
    public static final String ALLIN_SDK_NETWORK_PING = "allin_sdk_network_ping";
    public static final String ALLIN_SDK_NETWORK_INFO = "allin_sdk_network_info";

    /**
     * Goes through PerformanceManager.get(), so a first report creates that singleton and starts
     * its worker if nothing else has yet.
     */
    public static void report(String event, Map<String, Object> params) {
        Reporter.report(PerformanceManager.get().getPluginName(),
                "3.7.0",
                event, params);
    }

    public static void reportBySDKId(List<String> sdkIds, String event, Map<String, Object> params) {
        // A null or empty id list sends nothing; otherwise the same params map is reported once
        // per id, in list order.
        if (null == sdkIds || sdkIds.isEmpty()) {
            return;
        }

        for (int i = 0; i < sdkIds.size(); i++) {
            String sdkId = sdkIds.get(i);
            Reporter.reportBySDKId(PerformanceManager.get().getPluginName(),
                    "3.7.0", sdkId, event, params);
        }
    }
}
