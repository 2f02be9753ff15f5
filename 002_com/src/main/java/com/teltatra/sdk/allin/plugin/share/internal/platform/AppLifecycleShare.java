package com.teltatra.sdk.allin.plugin.share.internal.platform;

import android.content.Context;

import java.util.Map;

/**
 * The subClass of IShare, which will receive the lifecycle callback of android.app.Application.
 *
 */
public interface AppLifecycleShare extends IShare {
    /**
     * android.app.Application#attachBaseContext
     */
    void attachBaseContext(Context newBase, Map<String, Object> data);

    /**
     * android.app.Application#onCreate
     */
    void onAppCreate(Context application, Map<String, Object> data);
}
