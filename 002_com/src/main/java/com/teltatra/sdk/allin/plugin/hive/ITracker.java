/*
 * Order matters: init supplies the context and HiveConfig, and the track calls that follow receive
 * each event name with its params map.
 */
package com.teltatra.sdk.allin.plugin.hive;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.hive.internal.HiveConfig;

import java.util.Map;

/**
 * An event tracker: started once with its config, then given events with their params.
 */
public interface ITracker {
    void init(Context context, HiveConfig hiveConfig);

    void track(String event, Map<String, Object> params);
}
