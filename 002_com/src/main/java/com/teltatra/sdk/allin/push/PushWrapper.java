/*
 * Singleton push module that forwards app lifecycle, init and function calls to one
 * PushWrapperInternal, which loads the configured push plugins and fans calls out to them. That
 * internal object also serves as the lifecycle template and supplies the plugin list.
 */
package com.teltatra.sdk.allin.push;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

public class PushWrapper extends BaseCoreWrapper {
    /**
     * Holds the simple name of PushWrapperInternal, so log lines from this class carry that tag.
     */
    public static final String TAG = PushWrapperInternal.class.getSimpleName();

    private static final PushWrapper sInstance = new PushWrapper();
    private final PushWrapperInternal mInternal;


    public static PushWrapper getInstance() {
        return sInstance;
    }


    private PushWrapper() {
           mInternal = new PushWrapperInternal();
    }


    /**
     * Base setup runs before the plugins are loaded from pushConfig.
     */
    @Override
    public void attachBaseContext(Application app, Context base, String pushConfig) {
        super.attachBaseContext(app, base, pushConfig);
        mInternal.attachBaseContext(app, base, pushConfig);

    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.onAppCreate(context);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }



    @Override
    public void init(Map<String, String> baseInitParams, OnWrapperListener listener) {
        mInternal.init(baseInitParams, listener);
    }

    /**
     * Notification status and permission requests are handled by the internal object itself and
     * answer through wrapperCallback; any other name is sent to every loaded plugin. The return
     * value is null in all cases.
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> param) {
        Flog.d(TAG, "callFunction funcName:" + funcName);
        if("areNotificationsEnabled".equals(funcName)){
            mInternal.areNotificationsEnabled(param);
        }else if("requestNotificationPermission".equals(funcName)){
            mInternal.requestNotificationPermission(param);
        }else {
            mInternal.callFunction(funcName, param);
        }
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

    @Override
    public String getWrapperName() {
        return "wrapper-push";
    }


    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }
}
