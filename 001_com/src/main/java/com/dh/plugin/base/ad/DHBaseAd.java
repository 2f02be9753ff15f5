/*
 * Contract each ad plugin implements: report versions, init, check whether a placement's ad of a
 * given type can play, play it, and release on destroy. Results come back through the passed
 * callback.
 */
package com.dh.plugin.base.ad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * 广告插件接口
 */
public abstract class DHBaseAd {
    public abstract String sdkVersion();

    public abstract float pluginVersion();

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

    public abstract void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

    public abstract void onDestroy(Activity activity);
}
