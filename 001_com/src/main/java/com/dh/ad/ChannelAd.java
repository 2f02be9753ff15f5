/*
 * Base for ad channels: a subclass must supply init, the couldPlayAd check and playAd, each given
 * a placement id, ad type and callback, while version and teardown have defaults.
 */
package com.dh.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * 广告渠道的基类（com.dh.ad.channel.&lt;渠道&gt;.DHAd2&lt;渠道&gt;）
 */
public abstract class ChannelAd {
    /**
     * Default version for channels that report none.
     */
    public String sdkVersion() {
        return "0";
    }

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

    public abstract void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

    public void onDestroy(Activity activity) {
    }
}
