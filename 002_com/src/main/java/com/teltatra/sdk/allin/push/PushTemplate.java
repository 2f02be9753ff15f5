/*
 * Empty default lifecycle steps for push plugins, so a subclass overrides only the steps it needs
 * and must still name its plugin and version.
 */
package com.teltatra.sdk.allin.push;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * Base of the push plugins: PushWrapperInternal attaches them, starts them at init and sends them
 * every push function by name.
 */
public abstract class PushTemplate extends WrapperLifecycleTemplate {

    public void attachBaseContext(Application app, Context base, String config) {
    }

    public void onAppCreate(Context context) {
    }

    public void init(Map<String, String> params) {
    }

    public abstract String getPluginName();

    public abstract String getPluginVersion();
}
