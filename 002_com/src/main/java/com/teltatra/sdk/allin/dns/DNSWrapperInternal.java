/*
 * Reads the DNS module's "sdk_list" configuration, creates each listed plugin class that
 * implements DNSTemplate, and attaches it with its own JSON entry. All created templates are kept
 * in a list for the wrapper framework, and the last one is kept as the single implementation that
 * init, resolveDomains and reflective calls target. attachBaseContext must run first; until it has
 * loaded a plugin, init only logs and resolveDomains answers with a -1003 "plugin not found"
 * callback.
 */
package com.teltatra.sdk.allin.dns;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private lifecycle methods are reached only through the DNS wrapper; the public methods
 * give other code access to the loaded plugin.
 */
public final class DNSWrapperInternal {
    public static final String TAG = "DNSWrapperInternal";
    /**
     * Holds every template that was attached, in configuration order; it is never cleared, so a
     * second attachBaseContext call adds to it.
     */
    private final List<WrapperLifecycleTemplate> mDNSImplList;
    /**
     * Set to the most recently attached template and stays null when no sdk_list entry yields an
     * instance.
     */
    private DNSTemplate mImpl;

    public DNSWrapperInternal() {
        mDNSImplList = new ArrayList<>();
    }

    void attachBaseContext(Application application, Context context, String configJson) {
        // A missing or unparsable config gives null here and the method stops, leaving the list
        // empty and mImpl null.
        JSONObject jsonObject = KwaiJSON.parseObject(configJson);
        if (jsonObject == null) {
            Flog.e(TAG, "dns module init failed, please check config file");
            return;
        }
        // A missing or empty "sdk_list" array also ends loading before any plugin is created.
        JSONArray sdkList = jsonObject.optJSONArray("sdk_list");
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "dns module init failed, please check config file");
            return;
        }
        // Entries that are not JSON objects are skipped, so one bad entry does not stop the
        // plugins after it from loading.
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdkObj = sdkList.optJSONObject(i);
            if (sdkObj == null) {
                continue;
            }

            String pluginClassName = sdkObj.optString("plugin_class_name");
            DNSTemplate template = null;
            // The class is instantiated only if checkClass accepts it for DNSTemplate; an empty or
            // unknown name leaves template null and is logged below.
            if (ClassUtils.checkClass(pluginClassName, DNSTemplate.class)) {
                template = ClassUtils.getInstance(pluginClassName, DNSTemplate.class);
            }
            if (template != null) {
                // Each plugin receives only its own sdk_list entry as a JSON string, not the whole
                // module config.
                template.attachBaseContext(context, sdkObj.toString());
                // Later entries overwrite earlier ones: with two valid entries A then B, the list
                // holds both but mImpl is B.
                mImpl = template;
                mDNSImplList.add(template);
            } else {
                Flog.e(TAG, "template = null, failed to attachBaseContext for plugin: " + pluginClassName);
            }
        }
    }

    void init(Map<String, String> initParams, OnWrapperListener onWrapperListener) {
        Flog.d(TAG, "init start");
        // Starts only the selected template, not every entry in mDNSImplList.
        if (mImpl != null) {
            mImpl.init();
        } else {
            Flog.e(TAG, "DNS impl no found, failed to init");
        }
    }

    public DNSTemplate getTemplate() {
        return mImpl;
    }

    public void callFunction(String funcName, Map<String, Object> params) {
        // Invokes the method named funcName on the plugin by reflection under the module name
        // "dns"; unlike resolveDomains, there is no null check on mImpl here.
        ClassUtils.invoke(mImpl, "dns", funcName, params);
    }

    public void resolveDomains(Map<String, Object> params) {
        // With no plugin loaded, the caller is still answered through an error callback instead of
        // getting no response.
        if (mImpl != null) {
            mImpl.resolveDomains(params);
        } else {
            callbackNotFoundImpl("resolveDomains");
            Flog.e(TAG, "DNS impl no found, failed to resolveDomains");
        }
    }

    private void callbackNotFoundImpl(String funcName) {
        // Error text names the module and the method so the integrator can see which plugin is
        // missing from the package.
        String errorMsg = "plugin not found, please check if the plugin with module:" + "dns" + " and method: " + funcName + " is packed in your apk";
        // Reports code -1003 with a null payload on the "dns" module channel under the requested
        // function name.
        BaseWrapperManager.getInstance().wrapperCallback("dns",
                funcName, -1003, errorMsg, null);
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        // Returns the list itself, not a copy, so changes made by the caller affect this object.
        return mDNSImplList;
    }
}
