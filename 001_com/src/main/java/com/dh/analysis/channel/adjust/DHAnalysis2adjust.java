/*
 * Analytics channel singleton that only writes to the SDK log: init sets a flag and reports
 * success, and each event is logged as its name followed by its values as JSON.
 */
package com.dh.analysis.channel.adjust;

import android.app.Activity;

import com.dh.analysis.ChannelAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.log.DHLogger;

import org.json.JSONObject;

import java.util.Map;

/**
 * adjust 统计渠道：此构建不带该厂商的 SDK，事件记入 SDK 日志（DHLogger）
 */
public class DHAnalysis2adjust extends ChannelAnalysis {
    private static final DHAnalysis2adjust instance = new DHAnalysis2adjust();
    /**
     * volatile so that isInitialized, read from another thread, sees the flag set by init.
     */
    private volatile boolean initialized;

    private DHAnalysis2adjust() {
    }

    public static DHAnalysis2adjust getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return "0";
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        initialized = true;
        DHLogger.d("DHAnalysis2adjust", "init");
        if (callback != null) {
            callback.onDHSDKResult(0, 0, "operation ok");
        }
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
        // A null map logs as {}; e.g. event "level_up" with {lv=3} logs as level_up {"lv":3}.
        JSONObject json = eventValue == null ? new JSONObject() : new JSONObject(eventValue);
        DHLogger.d("DHAnalysis2adjust", eventName + " " + json);
    }
}
