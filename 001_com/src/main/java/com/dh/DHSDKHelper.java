/*
 * Gives the game one entry point that forwards each call to the platform, ad, analytics and
 * customer-service singletons; the getters just call each module's getInstance. init starts the
 * platform with the game's callback, then analytics and customer service with none. Each Activity
 * lifecycle method fans out, platform first, to only the modules that take that event. exec reads
 * just unionsdk_type to pick a detail plugin name and forwards the whole JSON unchanged.
 */
package com.dh;

import android.app.Activity;
import android.content.Intent;

import com.dh.ad.DHAd;
import com.dh.analysis.DHAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.faq.DHFaq;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.platform.DHPlatform;

import org.json.JSONObject;

/**
 * SDK 门面：游戏通过它使用平台（登录/支付）、广告、统计和客服
 */
public class DHSDKHelper {
    private static final DHSDKHelper instance = new DHSDKHelper();

    /**
     * Set once the game's splash screen has closed.
     */
    public static boolean splashFinished = false;

    private DHSDKHelper() {
    }

    public static DHSDKHelper getInstance() {
        return instance;
    }

    public DHPlatform getPlatform() {
        return DHPlatform.getInstance();
    }

    public DHAd getAd() {
        return DHAd.getInstance();
    }

    public DHAnalysis getAnalysis() {
        return DHAnalysis.getInstance();
    }

    public DHFaq getFaq() {
        return DHFaq.getInstance();
    }

    /**
     * Initialises the platform channel (its result comes as request 0) and, without results, the
     * analytics and customer-service plugins.
     */
    public void init(Activity activity, IDHSDKCallback callback) {
        Log.d("DHSDKHelper init");
        getPlatform().init(activity, callback);
        getAnalysis().init(activity, null);
        getFaq().init(activity, null);
    }

    /**
     * Extended call: {"unionsdk_type":"platform"|"analysis"|"faq", "plugin_type":channel,
     * "event_type":method, "jsonstring":params}.
     */
    public void exec(Activity activity, String json, IDHSDKCallback callback) {
        String type;
        try {
            type = new JSONObject(json).optString("unionsdk_type");
        } catch (Exception e) {
            type = "";
        }
        String name;
        // Anything other than analysis or faq goes to the platform plugin, including the empty
        // type left by missing or unparsable JSON; e.g. {"unionsdk_type":"ad"} still dispatches to
        // DHPlatform2.
        switch (type) {
            case "analysis":
                name = "DHAnalysis2";
                break;
            case "faq":
                name = "DHFaq2";
                break;
            default:
                name = "DHPlatform2";
                break;
        }
        PluginsManager.dispatchDetailPlugin(activity, name, json, true, callback, null);
    }

    /**
     * Only analytics receives onCreate; the platform is not told of it here.
     */
    public void onCreate(Activity activity) {
        getAnalysis().onCreate(activity);
    }

    public void onStart(Activity activity) {
        getPlatform().onStart(activity);
    }

    public void onRestart(Activity activity) {
        getPlatform().onRestart(activity);
    }

    public void onResume(Activity activity) {
        getPlatform().onResume(activity);
        getAnalysis().onResume(activity);
    }

    public void onPause(Activity activity) {
        getPlatform().onPause(activity);
        getAnalysis().onPause(activity);
    }

    public void onStop(Activity activity) {
        getPlatform().onStop(activity);
    }

    /**
     * Teardown is the only lifecycle event passed to the ad module, after the platform and before
     * analytics.
     */
    public void onDestroy(Activity activity) {
        getPlatform().onDestroy(activity);
        getAd().onDestroy(activity);
        getAnalysis().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        getPlatform().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getPlatform().onActivityResult(activity, requestCode, resultCode, data);
    }
}
