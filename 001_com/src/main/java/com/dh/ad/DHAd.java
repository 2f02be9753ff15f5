/*
 * Acts as a single entry point for ad calls and forwards them to a channel implementation picked
 * by the "dh_adName" config value. Every public call first runs checkAdReady, which needs an
 * initialised framework config and a non-empty name, and then gets the channel from AdFactory.
 * When a check fails, the callback gets result 1 with the caller's request code. couldPlayAd and
 * playAd hand the channel call to the UI thread. playAd also wraps the callback to send play and
 * close analytics events, and playStartTime links the two so the close event can report elapsed
 * seconds.
 */
package com.dh.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.DHSDKHelper;
import com.dh.ad.factory.AdFactory;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.base.ad.DHBaseAd;

import java.util.HashMap;
import java.util.Map;

public class DHAd extends DHBaseAd {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final DHAd instance = new DHAd();
    /**
     * Static and cached across calls: hasPlatformImpl creates it on first need and onDestroy
     * clears it.
     */
    private static ChannelAd channelImpl;

    private DHAd() {
        //default constructor
    }

    public static DHAd getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        // Until a check has created the channel, this reports the literal "0.0f".
        return channelImpl != null ? channelImpl.sdkVersion() : "0.0f";
    }

    @Override
    public float pluginVersion() {
        return 0.8f;
    }

    /**
     * Overwritten from config on every checkAdReady call.
     */
    private static String adPlatform = "";

    /**
     * The params check runs first, so the factory is never asked for an empty name. The request
     * code is echoed in failures: init and couldPlayAd pass 0, playAd passes 5.
     */
    private boolean checkAdReady(Context context, int requestCode, IDHSDKCallback callback) {
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(context);
        adPlatform = config.DATA.getString("dh_adName");
        if (!checkInitParams(config, adPlatform)) {
            if (callback != null) {
                callback.onDHSDKResult(requestCode, 1, "init params fail");
            }
            return false;
        }
        if (!hasPlatformImpl(adPlatform)) {
            if (callback != null) {
                callback.onDHSDKResult(requestCode, 1, "ad sdk not init");
            }
            return false;
        }
        return true;
    }

    /**
     * A channel created earlier is reused, not replaced. If the name later changes, this returns
     * false until onDestroy clears the cache. Example: "admi" resolves to
     * com.dh.ad.channel.admi.DHAd2admi, whose name contains "admi", so the check passes.
     */
    private boolean hasPlatformImpl(String channel) {
        Log.d("DHAd hasPlatformImpl,channel:" + channel);
        if (channelImpl == null) {
            channelImpl = AdFactory.createChannelAd(channel);
        }
        return channelImpl != null && channelImpl.getClass().getName().contains(channel);
    }

    private boolean checkInitParams(DHFramework.DHConfig config, String name) {
        Log.d("DHAd config.isInit():" + config.isInit() + ",name:" + name);
        return (config.isInit() && !DHTextUtils.isEmpty(name));
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        if (checkAdReady(activity, 0, callback)) {
            Log.d("AD init");
            channelImpl.init(activity, callback);
        }
    }

    @Override
    public void couldPlayAd(final Activity activity, final String placement_id, final int adType, IDHSDKCallback sdkCallback) {
        final IDHSDKCallback callback = StackPrintUtils.callFunc(sdkCallback, activity, placement_id, adType, sdkCallback);
        if (checkAdReady(activity, 0, callback)) {
            Log.d("AD couldPlayAd");
            // The channel call is posted to the UI thread. Readiness has already been checked on
            // the caller's thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelImpl.couldPlayAd(activity, placement_id, adType, callback);
                }
            });
        }
    }

    @Override
    public void playAd(final Activity activity, final String placement_id, final int adType, IDHSDKCallback sdkCallback) {
        Log.d("AD playAd");
        final IDHSDKCallback callback = StackPrintUtils.callFunc(sdkCallback, activity, placement_id, adType, sdkCallback);
        if (!checkAdReady(activity, 5, callback)) {
            return;
        }
        // Captured locally, so an onDestroy that nulls channelImpl before the Runnable runs does
        // not reach this call.
        final ChannelAd impl = channelImpl;
        // Sent before posting, so playStartTime is set before any close callback can arrive.
        trackAdEvent(activity, AdEvent.EVENT_PLAY, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.playAd(activity, placement_id, adType, new IDHSDKCallback() {
                    @Override
                    public void onDHSDKResult(int code, int result, String message) {
                        // Code 5 with result 0 or 1 records a close with that same result. Code 25
                        // with result 1 records a close with result 2. Every result is then passed
                        // on to the caller unchanged.
                        if (code == 5) {
                            if (result == 0) {
                                trackAdEvent(activity, AdEvent.EVENT_CLOSE, result);
                            } else if (result == 1) {
                                trackAdEvent(activity, AdEvent.EVENT_CLOSE, result);
                            }
                        } else if (code == 25 && result == 1) {
                            trackAdEvent(activity, AdEvent.EVENT_CLOSE, 2);
                        }
                        callback.onDHSDKResult(code, result, message);
                    }
                });
            }
        });
    }


    /**
     * The platform name "variable" is replaced by "dh_ad_platform" when that value is non-empty. A
     * play event stores the start time in seconds. A close event reports the elapsed time, so a
     * play at 1000 s and a close at 1030 s gives play_time 30. Other events report 0.
     */
    private void trackAdEvent(Activity activity, String event, int result) {
        DHFramework.DHConfig config = DHFramework.getInstance().getConf(activity);
        String ad_platform = config.DATA.getString("dh_adName");
        if (ad_platform.equals("variable") && !TextUtils.isEmpty(config.DATA.getString("dh_ad_platform"))) {
            ad_platform = config.DATA.getString("dh_ad_platform");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("track_platform", "exampleco");
        data.put("advert_plat", ad_platform);
        data.put("advert_type", "1");
        int ad_time = 0;
        if (event.equals(AdEvent.EVENT_PLAY)) {
            playStartTime = System.currentTimeMillis() / 1000;
        } else if (event.equals(AdEvent.EVENT_CLOSE)) {
            ad_time = (int) (System.currentTimeMillis() / 1000 - playStartTime);
        }
        data.put("advert_event", event);
        data.put("result", result);
        data.put("play_time", ad_time);
        Log.d("track ad_platform:" + ad_platform + " , advert_event:" + event + " , result:" + result + " , play_time:" + ad_time);
        DHSDKHelper.getInstance().getAnalysis().trackEvent(activity, "advert_event", data);
    }

    private static long playStartTime = 0;

    /**
     * These values are sent as "advert_event" in the analytics map.
     */
    public interface AdEvent {
        String EVENT_PLAY = "ad_play";
        String EVENT_CLOSE = "ad_close";
        String EVENT_INCLICK = "ad_inclick";
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clearing the cache lets the next checkAdReady build a fresh channel.
        if (channelImpl != null) {
            channelImpl.onDestroy(activity);
        }
        channelImpl = null;
    }
}
