package com.teltatra.sdk.allin.core.allin.option;

import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;

import org.json.JSONObject;

/**
 * Holds the global options the server sent and tells the modules by the
 * "global_options_received" event.
 */
public class ConfigTask {

    private static JSONObject sConfig = new JSONObject();
    private static volatile boolean sPostedOptionsEvent = false;

    public static synchronized void onConfigReceived(JSONObject config) {
        sConfig = config != null ? config : new JSONObject();
        sPostedOptionsEvent = true;
        KwaiEventBus.buildEvent().setTag("global_options_received").post();
    }

    public static boolean hasPostOptionsEvent() {
        return sPostedOptionsEvent;
    }

    public static synchronized String getConfigAsJSONString() {
        return sConfig.toString();
    }

    public static synchronized Object getConfigByKey(String key) {
        return sConfig.opt(key);
    }

    /**
     * The feedback switch of the options ("feedback_enable"), off when absent.
     */
    public static synchronized boolean isFeedBackEnable() {
        return sConfig.optBoolean("feedback_enable", false);
    }
}
