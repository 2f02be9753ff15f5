/*
 * Builds a plugin class name from the module name and the request's plugin_type, gets the plugin
 * object from DHHookUtils, and calls the named method by reflection with the activity, the
 * jsonstring text and the callback. Every failure path goes through fail, which logs the message
 * and reports it.
 */
package com.dh.manager;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHHookUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.ResultData;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 分发插件的扩展调用。json 为 {"plugin_type":渠道, "event_type":方法名, "jsonstring":参数}，
 * 调用 com.dh.&lt;模块&gt;.channel.&lt;渠道&gt;.&lt;name&gt;&lt;渠道&gt; 的 方法名(Activity, String, IDHSDKCallback)。
 * 找不到插件或方法时回调 (requestCode, 1, ...)。
 */
public final class PluginsManager {
    public static final int REQ_EXTENDED = 99;

    private PluginsManager() {
    }

    /**
     * @param singleton true to use the plugin's getInstance()
     * @param requestCode the request code of error results, REQ_EXTENDED when null
     */
    public static void dispatchDetailPlugin(Activity activity, String name, String json, boolean singleton,
                                            IDHSDKCallback callback, Integer requestCode) {
        int req = requestCode == null ? REQ_EXTENDED : requestCode;
        try {
            JSONObject obj = new JSONObject(json);
            String plugin = obj.optString("plugin_type");
            String event = obj.optString("event_type");
            // A DH prefix is removed together with the last character, and the rest is
            // lower-cased. For example, "DHPushs" gives module "push" and, with plugin_type "abc",
            // the class com.dh.push.channel.abc.DHPushsabc. Other names are used whole, and a name
            // of exactly "DH" throws and ends in the dispatch-failed result.
            String module = name.startsWith("DH") ? name.substring(2, name.length() - 1).toLowerCase() : name;
            String className = "com.dh." + module + ".channel." + plugin + "." + name + plugin;
            Object target = DHHookUtils.getClassSingleton(className);
            if (target == null) {
                fail(callback, req, "plugin not found: " + className);
                return;
            }
            // getMethod finds only public methods with exactly these parameter types.
            Method method = target.getClass().getMethod(event, Activity.class, String.class, IDHSDKCallback.class);
            Log.d("PluginsManager", className + "." + event);
            // When singleton is false, a new object is built from the no-arg constructor on every
            // call; if there is no such constructor, the call lands in the method-not-found
            // branch. An exception thrown inside the plugin method ends in dispatch failed.
            method.invoke(singleton ? target : target.getClass().getDeclaredConstructor().newInstance(),
                    activity, obj.optString("jsonstring"), callback);
        } catch (NoSuchMethodException e) {
            fail(callback, req, "method not found: " + e.getMessage());
        } catch (Exception e) {
            fail(callback, req, "dispatch failed: " + e);
        }
    }

    private static void fail(IDHSDKCallback callback, int req, String msg) {
        Log.e("PluginsManager", msg);
        if (callback != null) {
            callback.onDHSDKResult(req, 1, new ResultData().desc(msg).toString());
        }
    }
}
