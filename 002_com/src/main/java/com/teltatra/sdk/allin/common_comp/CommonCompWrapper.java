/*
 * Exposes the common-component module as one wrapper that hands each lifecycle step and function
 * call to a single WrapperInternal, which holds the plugin list. attachBaseContext runs the base
 * handling first, then lets the internal object load plugins from the config string. init has to
 * come after that, because the internal object skips init when no plugin list was built.
 * callFunction sends the JS-call name to the WebView path and every other name to a plugin that
 * declares a method of that name.
 */
package com.teltatra.sdk.allin.common_comp;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

public class CommonCompWrapper extends BaseCoreWrapper {
    private final WrapperInternal mInternal;
    /**
     * Created when the class loads, so the internal object and its bridge observer registration
     * are set up once here.
     */
    private static final CommonCompWrapper sInstance = new CommonCompWrapper();

    public static CommonCompWrapper getInstance() {
        return sInstance;
    }

    private CommonCompWrapper() {
        mInternal = new WrapperInternal();
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        super.attachBaseContext(application, context, config);
        mInternal.attachBaseContext(application, context, config);
    }
    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        mInternal.init(params, listener);
    }
    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }
    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mInternal.getImplList();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        Flog.d("CommonComp-Wrapper","callFunction funcName:"+funcName);
        // Handled here rather than by a plugin, so this name always returns null to the caller.
        if (CommonConstants.FUNC_CALL_JS_METHOD.equals(funcName)){
            mInternal.callJSMethod(params);
            return null;
        }
        return mInternal.callFunction(funcName, params);
    }
    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }
}
