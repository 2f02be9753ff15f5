/*
 * Routes analytics calls to a channel named in configuration. prepare reads dh_analysisName,
 * checks that the config is initialized and the name non-empty, and fetches the channel from
 * ChannelRegistry on first use, caching it. onCreate, onResume, onPause, onDestroy, sendDeepLink
 * and setUid rerun prepare and return silently if it fails. init also starts the dianhun channel
 * and, when use_firebase is set, the firebase one. trackEvent remaps fields and picks targets from
 * track_platform: dianhun or log directly, a comma-separated list through the registry, or the
 * cached channel.
 */
package com.dh.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.analysis.registry.ChannelRegistry;
import com.dh.analysis.channel.dianhun.DHAnalysis2dianhun;
import com.dh.analysis.channel.firebase.DHAnalysis2firebase;
import com.dh.analysis.channel.log.DHAnalysis2log;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.plugin.RequestFieldMapper;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.base.analysis.DHBaseAnalysis;

import java.util.Map;

public class DHAnalysis extends DHBaseAnalysis {

    /**
     * Set once from the registry and kept while non-null, even if dh_analysisName later changes.
     */
    private ChannelAnalysis analysisChannel = null;
    private static DHAnalysis instance = new DHAnalysis();
    private static String analysisName = "";

    private DHAnalysis() {
    }

    public static DHAnalysis getInstance() {
        return instance;
    }


    /**
     * Returns true only when all checks pass; a non-null callback gets code 0, status 1, with
     * "init params fail" for bad config and "operation fail" for a missing or mismatched channel.
     */
    private boolean prepare(Context activity, IDHSDKCallback callback) {

        boolean success = false;

        DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);

        analysisName = conf.DATA.getString("dh_analysisName");

        if (!isConfigValid(conf, analysisName)) {
            if (null != callback) {
                callback.onDHSDKResult(0, 1, "init params fail");
            }

        } else {
            if (!loadChannel(analysisName)) {
                if (null != callback) {
                    callback.onDHSDKResult(0, 1, "operation fail");
                }

            } else {
                success = true;
            }
        }
        return success;
    }

    private boolean loadChannel(String channel) {
        if (null == analysisChannel) {
            analysisChannel = ChannelRegistry.getChannel(channel);
        }

        // The class-name check is a substring test: a cached
        // com.dh.analysis.channel.firebase.DHAnalysis2firebase passes for "firebase" but fails for
        // any name it does not contain, and then every prepare fails.
        return null != analysisChannel
                && analysisChannel.getClass().getName().contains(channel);
    }

    private boolean isConfigValid(DHFramework.DHConfig conf, String channel) {
        return conf.isInit() && !DHTextUtils.isEmpty(channel);
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
        if (!prepare(activity, dhsdkCallback)) {
            return;
        }
        // dianhun is started with a null callback before the configured channel; an exception
        // while reading use_firebase or starting firebase is swallowed.
        DHAnalysis2dianhun.getInstance().init(activity, null);
        analysisChannel.init(activity, dhsdkCallback);

        try{
            boolean use_firebase = DHFramework.getInstance().getConf(activity).DATA.getBoolean("use_firebase", false);
            if(use_firebase){
                DHAnalysis2firebase.getInstance().init(activity, null);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
        Map<String, Object> logValues = RequestFieldMapper.mapTrackFields("TRACK_INFO", eventValue);
        StackPrintUtils.callFunc(null, activity, eventName, logValues);
        Log.d("trackEvent : " + eventName);
        String channels = (String) logValues.get("track_platform");

        // These two exact values skip prepare, so they work even when dh_analysisName is missing;
        // a list such as "dianhun,firebase" is not an exact match and falls through to the split
        // below.
        if ("dianhun".equals(channels)) {
            Log.d("dianhun trackEvent");
            DHAnalysis2dianhun.getInstance().trackEvent(activity, eventName, logValues);
        } else if ("log".equals(channels)) {
            Log.d("dianhun trackEvent");
            DHAnalysis2log.getInstance().trackEvent(activity, eventName, logValues);
        }  else {
            if (!prepare(activity, null)) {
                Log.e("Analysis not init");
                return;
            }
            // For the variable channel any non-empty platform value goes whole to the cached
            // channel, with no splitting.
            if (DHAnalysis.analysisName.equals("variable") && !TextUtils.isEmpty(channels)) {
                Log.d("variable trackEvent");
                    analysisChannel.trackEvent(activity, eventName, logValues);
            } else {
                if(!TextUtils.isEmpty(channels)){
                    String[] ana_plts = null;
                    if(!TextUtils.isEmpty(channels)){
                        // E.g. "firebase,log" becomes two names looked up in the registry one by
                        // one; names with no registered channel are skipped.
                        ana_plts = channels.split(",");
                    }

                    if(ana_plts != null){
                        for(String plt:ana_plts){
                            ChannelAnalysis channel = ChannelRegistry.getChannel(plt);
                            if(channel != null){
                                channel.trackEvent(activity, eventName, logValues);
                            }
                        }
                    }else{
                        ChannelAnalysis channel = ChannelRegistry.getChannel(channels);
                        if(channel != null){
                            channel.trackEvent(activity, eventName, logValues);
                        }
                    }
                }else{
                    // An empty or absent track_platform sends the event to the cached channel.
                    Log.d( analysisChannel.getClass().getSimpleName()
                            + " trackEvent");
                        analysisChannel.trackEvent(activity, eventName, logValues);
                }
            }
        }
    }

    @Override
    public void sendDeepLink(Activity activity) {
        if (!prepare(activity, null)) {
            return;
        }
        Log.d("sendDeepLinkData");
        analysisChannel.sendDeepLink(activity);
    }

    @Override
    public void setUid(Activity activity, String user) {
        if (!prepare(activity, null)) {
            return;
        }
        Log.d("setCustomerUserId : " + user);
        analysisChannel.setUid(activity, user);
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
    }

    @Override
    public void onCreate(Activity activity) {
        if (!prepare(activity, null)) {
            return;
        }
        // onCreate only sends the deep link through the channel.
        analysisChannel.sendDeepLink(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!prepare(activity, null)) {
            return;
        }
        analysisChannel.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!prepare(activity, null)) {
            return;
        }
        analysisChannel.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!prepare(activity, null)) {
            return;
        }
        analysisChannel.onDestroy(activity);
    }

    @Override
    public void execExtended(Activity activity, String key, IDHSDKCallback callback) {
        // Does not run prepare; the key is handed to PluginsManager with the fixed name
        // "DHAnalysis2".
        PluginsManager.dispatchDetailPlugin(activity, "DHAnalysis2", key, true, callback, null);
    }

    @Override
    public String sdkVersion() {
        // Reports "0" until a channel has been cached.
        return analysisChannel != null? analysisChannel.sdkVersion() : "0";
    }

    @Override
    public float pluginVersion() {
        return 2.45f;
    }
}
