/*
 * Exposes the DNS module to the core wrapper framework as a process-wide singleton with a fixed
 * name and version. Every lifecycle call is forwarded to one DNSWrapperInternal, which loads the
 * DNS plugin from configuration and holds it. attachBaseContext must run before init and
 * callFunction, because only it creates the plugin that those calls forward to. Function calls are
 * split: "resolveDomains" has a dedicated path, and every other name goes through reflective
 * dispatch.
 */
package com.teltatra.sdk.allin.dns;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.List;
import java.util.Map;

public class DNSWrapper extends BaseCoreWrapper {

    /**
     * Owns the loaded plugin and the list of implementations; created once in the private
     * constructor, so every caller shares it through sInstance.
     */
    private final DNSWrapperInternal mInternal;

    private static final DNSWrapper sInstance = new DNSWrapper();

    public static DNSWrapper getInstance() {
        return sInstance;
    }

    private DNSWrapper() {
        mInternal = new DNSWrapperInternal();
    }

    @Override
    public String getWrapperName() {
        return "wrapper-dns";
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }

    @Override
    public void attachBaseContext(Application application, Context context, String configJson) {
        // The base class is attached first, then the internal loader parses the same configJson to
        // find and attach the plugin classes.
        super.attachBaseContext(application, context, configJson);
        mInternal.attachBaseContext(application, context, configJson);
    }

    @Override
    public void init(Map<String, String> initParams, OnWrapperListener onWrapperListener) {
        mInternal.init(initParams, onWrapperListener);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Logged at error level under the internal class's tag for each call, whatever the
        // function name.
        Flog.e("DNSWrapperInternal", "callFunction funcName:" + funcName);
        // "resolveDomains" goes to a method that reports a -1003 callback when no plugin is
        // loaded; other names are invoked by reflection on the plugin.
        if ("resolveDomains".equals(funcName)) {
            mInternal.resolveDomains(params);
        } else {
            mInternal.callFunction(funcName, params);
        }
        // Results reach callers through wrapper callbacks, not through this return value, which is
        // null for every function name.
        return null;
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        // Returns the live list of attached plugin templates, which is empty if configuration
        // failed or no plugin class could be created.
        return mInternal.getImplList();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

}
