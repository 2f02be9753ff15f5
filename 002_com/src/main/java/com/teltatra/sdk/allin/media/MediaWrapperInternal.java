/*
 * Loads media plugins named in configuration and relays lifecycle and function calls to them.
 * attachBaseContext must run first: it fills the plugin list that appOnCreate, init and
 * callFunction iterate, and if it finds nothing those calls do nothing beyond logging. Plugins are
 * called in the order they appear in the configuration.
 */
package com.teltatra.sdk.allin.media;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaWrapperInternal extends WrapperLifecycleTemplate {

    private static final String TAG = "MediaWrapperInternal";
    private static final String MODULE_NAME = "media";
    /**
     * Filled only by attachBaseContext; calling it twice adds a second set of instances.
     */
    private final List<MediaTemplate> mImplList = new ArrayList<>();

    void attachBaseContext(Application app, Context context, String configsJSON) {
        JSONObject configs = KwaiJSON.parseObject(configsJSON);
        if (configs == null) {
            Flog.e(TAG, "media module init failed, please check config file");
            return;
        }
        // The config must contain a non-empty sdk_list array; a missing or empty one, like
        // unparsable JSON, stops setup with an empty plugin list.
        JSONArray sdkList = configs.optJSONArray("sdk_list");
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "media module init failed, please check config file");
            return;
        }
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject obj = sdkList.optJSONObject(i);
            // Entries that are not JSON objects are skipped, as are entries whose
            // plugin_class_name fails the type check or yields no instance, so one bad entry does
            // not stop the rest.
            if (obj != null) {
                String className = obj.optString("plugin_class_name");
                MediaTemplate impl = null;
                if (ClassUtils.checkClass(className, MediaTemplate.class)) {
                    impl = ClassUtils.getInstance(className, MediaTemplate.class);
                }
                if (impl != null) {
                    // Each plugin gets only its own sdk_list entry, re-serialised as a JSON
                    // string.
                    impl.attachBaseContext(context, obj.toString());
                    mImplList.add(impl);
                }
            }
        }
    }

    void appOnCreate(Context context) {
        Flog.e(TAG, "appOnCreate start");
        if (mImplList.isEmpty()) {
            Flog.e(TAG, "appOnCreate mImplList is null!");
            return;
        }
        for (MediaTemplate impl : mImplList) {
            impl.appOnCreate(context);
        }
    }

    void init(Map<String, String> headers, final OnWrapperListener listener) {
        Flog.e(TAG, "init start");
        if (mImplList.isEmpty()) {
            Flog.e(TAG, "init mImplList is null!");
            return;
        }
        for (MediaTemplate impl : mImplList) {
            impl.init();
        }
    }

    Object callFunction(String funcName, Map<String, Object> param) {
        for (MediaTemplate impl : mImplList) {
            // Every plugin is offered the call under the module name; null is returned whatever
            // the invocations produce.
            ClassUtils.invoke(impl, MODULE_NAME, funcName, param);
        }
        return null;
    }
}
