/*
 * Abstract base for crash-report plugins. CrashWrapper attaches each one with its config entry,
 * forwards appOnCreate to it, and then starts it through init. init logs the plugin's name and
 * version, using getName as the log tag.
 */
package com.teltatra.sdk.allin.crash;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * Base of the crash-report plugins.
 */
public abstract class CrashTemplate extends WrapperLifecycleTemplate {

    public void appOnCreate(Context context) {
    }

    public void init() {
        Flog.v(getName(), "init Crash Plugin, name:[" + getName() + "], version:[" + getVersion() + "]");
    }

    public abstract void logCustomException(Map<String, Object> params);

    public abstract String getName();

    public abstract String getVersion();
}
