/*
 * Contract for analytics plugins. Subclasses must supply sdkVersion, init and trackEvent. Every
 * other method is an optional hook whose default does nothing, and pluginVersion reports 0 unless
 * overridden.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * 统计插件接口；生命周期和扩展方法默认不做事
 */
public abstract class DHBaseAnalysis {
    public abstract String sdkVersion();

    public float pluginVersion() {
        return 0f;
    }

    public abstract void init(Activity activity, IDHSDKCallback callback);

    public abstract void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue);

    public void sendDeepLink(Activity activity) {
    }

    public void setUid(Activity activity, String uid) {
    }

    public void exit(Activity activity, IDHSDKCallback callback) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void execExtended(Activity activity, String key, IDHSDKCallback callback) {
    }
}
