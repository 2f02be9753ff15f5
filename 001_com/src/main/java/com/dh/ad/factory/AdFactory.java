/*
 * Finds ad implementations by full class path through DHHookUtils.getClassSingleton. The path is
 * built from a channel name and a class name. Any result that is not the expected type becomes
 * null, so callers only need a null check. showNotReady gives the standard not-ready reply for
 * playback.
 */
package com.dh.ad.factory;

import android.app.Activity;

import com.dh.ad.ChannelAd;
import com.dh.ad.entities.DHAdPlayInfo;
import com.dh.ad.entities.IDHADBase;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;

public class AdFactory {
    /**
     * Reports code 5 with result 1, the same request code playAd uses. A null callback makes this
     * do nothing.
     */
    public static void showNotReady(Activity activity, DHAdPlayInfo playInfo, IDHSDKCallback callback) {
        if (callback != null) {
            callback.onDHSDKResult(5, 1, "ad is not ready");
        }
    }

    public static ChannelAd createChannelAd(String channel) {
        // Example: "admi" resolves to com.dh.ad.channel.admi.DHAd2admi.
        String className = "DHAd2" + channel;
        Object obj = DHHookUtils.getClassSingleton(
                "com.dh.ad.channel." + channel + "." + className);
        if (obj instanceof ChannelAd) {
            obj = (ChannelAd) obj;
        } else {
            obj = null;
        }
        return (ChannelAd) obj;
    }

    public static IDHADBase createAdBase(String channel, String className) {
        String classpath = "com.dh.ad.channel." + channel + "." + className;
        Log.d( classpath);
        Object obj = DHHookUtils.getClassSingleton(classpath);
        // Falls back to the com.dh.platform.channel package when the ad-channel path gives no
        // IDHADBase.
        if (! (obj instanceof IDHADBase)) {
            obj = DHHookUtils.getClassSingleton("com.dh.platform.channel." + channel + "." + className);
        }
        if (obj instanceof IDHADBase) {
            obj = (IDHADBase) obj;
        } else {
            obj = null;
        }
        return (IDHADBase) obj;
    }
}
