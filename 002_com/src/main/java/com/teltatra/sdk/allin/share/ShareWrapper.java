/*
 * Process-wide singleton that connects the share module to the core wrapper framework, forwarding
 * lifecycle steps and calls to one ShareWrapperInternal. In attachBaseContext and appOnCreate, the
 * base-class step runs before the internal one.
 */
package com.teltatra.sdk.allin.share;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

public class ShareWrapper extends BaseCoreWrapper {
    private final ShareWrapperInternal mInternal;

    public static ShareWrapper getInstance() {
        return sInstance;
    }

    /**
     * Initialized when the class loads, so getInstance never returns null.
     */
    private static final ShareWrapper sInstance = new ShareWrapper();

    private ShareWrapper() {
        mInternal = new ShareWrapperInternal();
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        super.attachBaseContext(app, base, config);
        // Plugins are loaded here; later lifecycle calls reach a plugin only if this step loaded
        // one.
        mInternal.attachBaseContext(app, base, config);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.onAppCreate(context);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        mInternal.init(params, listener);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        Flog.d(ShareWrapperInternal.TAG, "callFunction funcName:" + funcName);
        // "share" takes a typed path that reports a missing plugin through the wrapper callback
        // and always returns null; every other name falls back to generic dispatch by name.
        if ("share".equals(funcName)) {
            mInternal.share(params);
            return null;
        }
        return mInternal.callFunction(funcName, params);
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public String getWrapperName() {
        return "wrapper-share";
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }
}
