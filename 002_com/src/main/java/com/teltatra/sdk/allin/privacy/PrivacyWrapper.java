/*
 * Singleton privacy module entry point. Each lifecycle step runs first in the base class and then
 * in a WrapperInternal, which also receives init and function calls. Init wraps the caller's
 * listener so that every consent result reaches the caller first and is then reported to
 * PrivacyCallback. Named functions are dispatched by reflection to the internal template
 * implementation.
 */
package com.teltatra.sdk.allin.privacy;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.Map;

public class PrivacyWrapper extends PrivacyBaseWrapper {
    private static final PrivacyWrapper sInstance = new PrivacyWrapper();
    private final WrapperInternal mInternal;

    public static PrivacyWrapper getInstance() {
        return sInstance;
    }

    private PrivacyWrapper() {
        mInternal = new WrapperInternal();
    }

    @Override
    public void attachBaseContext(Application app, Context base, String privacyConfig) {
        super.attachBaseContext(app, base, privacyConfig);
        mInternal.attachBaseContext(app, base, privacyConfig);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        mInternal.appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> baseInitParams, OnPrivacyWrapperListener listener) {
        // The result goes to the caller when a listener is given, then is always reported as 1 for
        // agree or 0 for decline with an empty message, so PrivacyCallback is notified even with a
        // null listener.
        OnPrivacyWrapperListener listenerWrapper = new OnPrivacyWrapperListener() {
            @Override
            public void onNext(boolean result) {
                if (listener != null) {
                    listener.onNext(result);
                }
                // 隐私回调
                PrivacyCallback.getInstance().privacyCallback(result ? 1 : 0, "");
            }
        };
        mInternal.init(baseInitParams, listenerWrapper);
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal.getTemplateImp();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Looks up funcName on the template implementation under the privacy module name;
        // getWrapperLifecycleTemplate returns the same object.
        return ClassUtils.invoke(mInternal.getTemplateImp(), "privacy", funcName, params);
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }
}
