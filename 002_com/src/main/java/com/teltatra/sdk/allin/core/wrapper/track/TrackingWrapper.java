/*
 * Singleton module that builds its tracking plugins from the sdk_list in its config, keys each by
 * sdk_id, tags it with a TrackingType, and then registers itself as Reporter's sink.
 * attachBaseContext must run first to fill the three collections. init then starts each plugin.
 * After that, reports reach plugins either by sdk id or by tracking type, and module calls go by
 * reflection to a plugin whose class declares the requested method.
 */
package com.teltatra.sdk.allin.core.wrapper.track;

import android.app.Application;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;
import com.teltatra.sdk.allin.core.wrapper.TrackingType;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "tracking" module: loads the tracking plugins of its sdk_list (each with its sdk_id and
 * tracking_type), is the report sink of Reporter, and routes module calls to the plugin that
 * declares the function.
 */
public class TrackingWrapper extends BaseCoreWrapper implements Reporter.IReporter {
    private static final String TAG = "TrackingWrapper";

    private static final TrackingWrapper sInstance = new TrackingWrapper();

    public static TrackingWrapper getInstance() {
        return sInstance;
    }

    /**
     * Insertion-ordered, so init and the type fan-out follow sdk_list order. A repeated sdk_id
     * replaces the earlier plugin in this map, while mImplList keeps both, so the replaced one
     * gets no reports.
     */
    private final LinkedHashMap<String, TrackingTemplate> mPluginsBySdkId = new LinkedHashMap<>();
    /**
     * Maps each plugin to its tracking type; only the type-based report reads it.
     */
    private final Map<TrackingTemplate, TrackingType> mTypes = new HashMap<>();
    private final List<WrapperLifecycleTemplate> mImplList = new ArrayList<>();

    private TrackingWrapper() {
    }

    @Override
    public void attachBaseContext(Application app, Context base, String config) {
        super.attachBaseContext(app, base, config);
        JSONObject json = KwaiJSON.parseObject(config);
        JSONArray sdkList = json == null ? null : json.optJSONArray("sdk_list");
        // A missing or empty sdk_list loads no plugins and never sets this wrapper as Reporter's
        // sink.
        if (sdkList == null || sdkList.length() == 0) {
            Flog.e(TAG, "tracking module init failed, please check config file");
            return;
        }
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdk = sdkList.optJSONObject(i);
            if (sdk == null) {
                continue;
            }
            String clazzName = sdk.optString("plugin_class_name");
            // An instance is created only when ClassUtils.checkClass accepts the name for
            // TrackingTemplate. Otherwise the entry is logged and skipped, and the loop goes on.
            TrackingTemplate plugin = ClassUtils.checkClass(clazzName, TrackingTemplate.class)
                    ? ClassUtils.getInstance(clazzName, TrackingTemplate.class) : null;
            if (plugin == null) {
                Flog.e(TAG, "failed to load tracking plugin: " + clazzName);
                continue;
            }
            // Each plugin gets only its own sdk_list entry as config text, not the whole module
            // config.
            plugin.attachBaseContext(app, base, sdk.toString());
            mPluginsBySdkId.put(sdk.optString("sdk_id"), plugin);
            mTypes.put(plugin, TrackingType.get(sdk.optInt("tracking_type")));
            mImplList.add(plugin);
        }
        // Reached whenever sdk_list is non-empty, even if every entry failed to load. Reports then
        // find no plugin and are dropped.
        Reporter.setReporter(this);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        // The listener is never called here, and plugins start in sdk_list order.
        for (TrackingTemplate plugin : mPluginsBySdkId.values()) {
            plugin.init();
        }
    }

    /**
     * The plugin declaring funcName answers; none: ClassUtils answers -1003.
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Scans every plugin's own declared methods, not inherited ones. With several matches, the
        // last plugin in sdk_list order wins. With no match, target stays null.
        TrackingTemplate target = null;
        for (TrackingTemplate plugin : mPluginsBySdkId.values()) {
            for (Method method : plugin.getClass().getDeclaredMethods()) {
                if (method.getName().equals(funcName)) {
                    target = plugin;
                }
            }
        }
        return ClassUtils.invoke(target, "tracking", funcName, params);
    }

    /**
     * To the plugin loaded under sdkId.
     */
    @Override
    public void report(String sdkId, String eventName, Map<String, Object> params) {
        // An unknown sdkId, including one whose plugin failed to load, is logged at debug level
        // and dropped.
        TrackingTemplate plugin = mPluginsBySdkId.get(sdkId);
        if (plugin == null) {
            Flog.d(TAG, "no tracking plugin for sdkId " + sdkId + ", drop " + eventName);
            return;
        }
        plugin.track(eventName, params);
    }

    /**
     * To every plugin of that type; the default type goes to the statistics plugins.
     */
    @Override
    public void report(int trackType, String eventName, Map<String, Object> params) {
        TrackingType type = TrackingType.get(trackType);
        if (type == TrackingType.TRACKING_TYPE_DEFAULT) {
            type = TrackingType.TRACKING_TYPE_STATISTIC;
        }
        for (TrackingTemplate plugin : mPluginsBySdkId.values()) {
            if (mTypes.get(plugin) == type) {
                // Each matching plugin gets its own copy of params, so one plugin changing its map
                // does not affect what the next one sees.
                plugin.track(eventName, new HashMap<>(params));
            }
        }
    }

    @Override
    public List<WrapperLifecycleTemplate> getImplList() {
        return mImplList;
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // There is no single lifecycle template; the plugins are exposed through getImplList
        // instead.
        return null;
    }

    @Override
    public String getWrapperName() {
        return "wrapper-tracking";
    }

    @Override
    public String getWrapperVersion() {
        return "3.7.0";
    }
}
