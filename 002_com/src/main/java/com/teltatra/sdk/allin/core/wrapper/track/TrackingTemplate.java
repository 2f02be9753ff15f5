/*
 * Abstract base for tracking plugins. The wrapper first calls attachBaseContext with the plugin's
 * own sdk_list entry, then init, then track for each report. track passes the event and params
 * straight to the subclass's doTrack without changing them.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * Base of the tracking plugins (statistics, advert attribution, monitoring). TrackingWrapper hands
 * each report to the plugins of its tracking type through track.
 */
public abstract class TrackingTemplate extends WrapperLifecycleTemplate {

    /**
     * Receives this plugin's own config entry as JSON text. The default does nothing, so
     * subclasses override it to read their keys.
     */
    public void attachBaseContext(Application app, Context context, String config) {
    }

    public void init() {
        Flog.v(getTag(), "init Tracking Plugin, name:[" + getTrackingName() + "], version:[" + getTrackingVersion() + "]");
    }

    public void track(String event, Map<String, Object> params) {
        doTrack(event, params);
    }

    protected abstract void doTrack(String event, Map<String, Object> params);

    public abstract String getTrackingName();

    public abstract String getTrackingVersion();

    /**
     * Falls back to the class's simple name when getTrackingName is null or empty, so log lines
     * never get an empty tag.
     */
    protected String getTag() {
        String name = getTrackingName();
        return TextUtils.isEmpty(name) ? TrackingTemplate.class.getSimpleName() : name;
    }
}
