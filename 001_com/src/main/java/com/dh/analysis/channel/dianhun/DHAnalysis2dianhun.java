/*
 * Analytics channel that hands everything to DHTrackAgent: init starts the agent with the
 * activity, and events and the user id are sent as an event name plus a JSON string. sdkVersion
 * reports the logger's version rather than a fixed one.
 */
package com.dh.analysis.channel.dianhun;

import android.app.Activity;

import com.dh.analysis.ChannelAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.log.DHLogger;
import com.dh.log.DHTrackAgent;

import org.json.JSONObject;

import java.util.Map;

/**
 * 自有统计渠道：事件交给 DHTrackAgent 上报
 */
public class DHAnalysis2dianhun extends ChannelAnalysis {
    private static final DHAnalysis2dianhun instance = new DHAnalysis2dianhun();

    private DHAnalysis2dianhun() {
    }

    public static DHAnalysis2dianhun getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return DHLogger.SDK_VERSION;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        // The agent is started before success is reported; a null callback just skips the report.
        DHTrackAgent.getInstance().init(activity);
        if (callback != null) {
            callback.onDHSDKResult(0, 0, "operation ok");
        }
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
        JSONObject json = new JSONObject();
        if (eventValue != null) {
            // Entries are copied one at a time, so a value that put rejects, such as a NaN double,
            // drops only that entry instead of the whole event.
            for (Map.Entry<String, Object> e : eventValue.entrySet()) {
                try {
                    json.put(e.getKey(), e.getValue());
                } catch (Exception ignored) {
                }
            }
        }
        DHTrackAgent.getInstance().event(eventName, json.toString());
    }

    @Override
    public void setUid(Activity activity, String uid) {
        // quote escapes the uid so the payload stays valid JSON, e.g. uid "42" gives {"uid":"42"}.
        DHTrackAgent.getInstance().event("set_uid", "{\"uid\":" + JSONObject.quote(uid) + "}");
    }
}
