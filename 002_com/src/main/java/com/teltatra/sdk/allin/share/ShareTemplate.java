/*
 * Base class for share plugins: ShareWrapperInternal loads subclasses by class name, passes each
 * its own config entry, and routes onAppCreate, init and share to the last one loaded. The default
 * share does nothing, so a subclass must override it for sharing to happen.
 */
package com.teltatra.sdk.allin.share;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

public abstract class ShareTemplate extends WrapperLifecycleTemplate {
    protected String getTag() {
        String name = getPluginName();
        // A null or empty name falls back to "ShareTemplate".
        return TextUtils.isEmpty(name) ? ShareTemplate.class.getSimpleName() : name;
    }

    public void onAppCreate(Context context) {
    }

    public abstract String getPluginName();

    public abstract String getPluginVersion();

    public void init() {
        Flog.v(getTag(), "init Share Plugin, name:[" + getPluginName() + "], version:[" + getPluginVersion() + "]");
    }

    public abstract void attachBaseContext(Context base, String config);

    public void share(Map<String, Object> params) {
    }
}
