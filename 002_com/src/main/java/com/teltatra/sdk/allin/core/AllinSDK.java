/*
 * Entry point the game uses. init parses the start parameters into the data manager, then starts
 * the wrapper manager with the game's listener. invoke routes a module/function pair and its
 * parameters to that manager's call and returns whatever it gives back. The typed invoke variants
 * convert that result and never throw on a wrong type, falling back to false, "" or 0. The
 * Lifecycle instance relays activity callbacks, some to ActivityLifeCycleManager first and then to
 * every module.
 */
package com.teltatra.sdk.allin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The facade the game calls: init with its listener, then invoke(module, func, params). The host
 * activity forwards its lifecycle through {@link #lifecycle}.
 */
public class AllinSDK {

    /**
     * One shared instance; the host activity calls into it from each of its matching callbacks.
     */
    public static final Lifecycle lifecycle = new Lifecycle();

    /**
     * Starts every module (after the privacy consent); each result reaches listener.onModule.
     */
    public static void init(Map<String, String> params, OnWrapperListener listener) {
        // A null map is replaced by an empty one, so both the parser and the manager always
        // receive a map.
        Map<String, String> initParams = params != null ? params : new HashMap<String, String>();
        // Parsed before the manager starts, so the parsed parameters are already in place when any
        // module starts.
        AllinDataManager.getInstance().getInitParamsData().parse(initParams);
        BaseWrapperManager.getInstance().init(initParams, listener);
    }

    public static Object invoke(String module, String func, Map<String, Object> params) {
        // Null params become a fresh empty map, so the called module always receives a map.
        return BaseWrapperManager.getInstance().call(module, func, params != null ? params : new HashMap<String, Object>());
    }

    public static boolean invokeBool(String module, String func, Map<String, Object> params) {
        Object result = invoke(module, func, params);
        // A Boolean is returned directly; anything else goes through its text, so "TRUE" gives
        // true, while 1, "yes" or null all give false.
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return result != null && Boolean.parseBoolean(result.toString());
    }

    public static String invokeString(String module, String func, Map<String, Object> params) {
        Object result = invoke(module, func, params);
        // Null maps to "" rather than to the text "null"; any other object uses its toString.
        return result == null ? "" : result.toString();
    }

    public static int invokeInt(String module, String func, Map<String, Object> params) {
        Object result = invoke(module, func, params);
        // Numbers are narrowed with intValue, so 3.9 gives 3; text is parsed, so "42" gives 42,
        // while "4.2", "abc" or null all give 0.
        if (result instanceof Number) {
            return ((Number) result).intValue();
        }
        try {
            return result == null ? 0 : Integer.parseInt(result.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The host activity's callbacks: to ActivityLifeCycleManager (the steps Application callbacks
     * don't cover) and to every module.
     */
    public static class Lifecycle {

        public void onActivityAttachBaseContext(Activity activity, Context base) {
        }

        /**
         * Only records the main activity; modules get no create callback through this path.
         */
        public void onCreated(Activity activity, Bundle savedInstanceState) {
            ActivityLifeCycleManager.ins().setMainActivity(activity);
        }

        public void onStart(Activity activity) {
            BaseWrapperManager.getInstance().onStart();
        }

        public void onResume(Activity activity) {
            BaseWrapperManager.getInstance().onResume();
        }

        public void onPause(Activity activity) {
            BaseWrapperManager.getInstance().onPause();
        }

        public void onStop(Activity activity) {
            BaseWrapperManager.getInstance().onStop();
        }

        public void onRestart(Activity activity) {
            // For every event that both receivers get, ActivityLifeCycleManager is called first
            // and the modules second.
            ActivityLifeCycleManager.ins().onRestart(activity);
            BaseWrapperManager.getInstance().onRestart();
        }

        public void onNewIntent(Activity activity, Intent intent) {
            ActivityLifeCycleManager.ins().onNewIntent(activity, intent);
            BaseWrapperManager.getInstance().onNewIntent(intent);
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            ActivityLifeCycleManager.ins().onActivityResult(activity, requestCode, resultCode, data);
            BaseWrapperManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            ActivityLifeCycleManager.ins().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            BaseWrapperManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            ActivityLifeCycleManager.ins().onConfigurationChanged(activity, newConfig);
            BaseWrapperManager.getInstance().onConfigurationChanged(newConfig);
        }

        /**
         * Modules are told about destroy; ActivityLifeCycleManager gets no destroy call from here.
         */
        public void onDestroy(Activity activity) {
            BaseWrapperManager.getInstance().onDestroy();
        }

        /**
         * True when the SDK consumed the key.
         */
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // The first receiver that consumes the key wins: when ActivityLifeCycleManager returns
            // true, the modules never see the event.
            if (ActivityLifeCycleManager.ins().onKeyDown(activity, keyCode, event)) {
                return true;
            }
            return BaseWrapperManager.getInstance().onKeyDown(keyCode, event);
        }

        public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        }
    }
}
