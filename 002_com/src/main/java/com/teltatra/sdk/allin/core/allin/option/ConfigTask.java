/*
 * Fetches the global options and keeps them in one static JSON object that every reader sees. A
 * response counts only when its "result" is 1. Then onConfigReceived swaps in the "options"
 * object, or an empty one when it is absent, sets the posted flag and posts
 * "global_options_received". The swap and all the getters share the class lock, so a reader sees
 * either the old object or the new one. The flag is volatile and is read without the lock.
 */
package com.teltatra.sdk.allin.core.allin.option;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;

import org.json.JSONObject;

/**
 * Asks the SDK's game host for the global options, holds the ones the server sent and tells the
 * modules by the "global_options_received" event.
 */
public class ConfigTask {

    /**
     * Starts empty, so before any response getConfigAsJSONString gives "{}" and every getter
     * returns its default.
     */
    private static JSONObject sConfig = new JSONObject();
    /**
     * Only onConfigReceived sets this flag, and nothing sets it back to false.
     */
    private static volatile boolean sPostedOptionsEvent = false;

    /**
     * A failed request leaves the options as they were.
     */
    public static void requestOptions() {
        KwaiHttp.ins().create(GlobalOptionsRequest.class).requestOptions(AllinHostConstant.getINS().getHostGame(), AllinDataManager.getInstance().getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // Any other value leaves the old options in place, including a missing
                        // key, which optInt reads as 0.
                        if (result.optInt("result") == 1) {
                            onConfigReceived(result.optJSONObject("options"));
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d("ConfigTask", "requestOptions: onFailure:" + e.getMessage());
                    }
                });
    }

    public static synchronized void onConfigReceived(JSONObject config) {
        sConfig = config != null ? config : new JSONObject();
        sPostedOptionsEvent = true;
        // The event is posted while the class lock is still held, and listeners run on this
        // thread. A listener can therefore read the new options at once, because the lock is
        // re-entrant.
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
