/*
 * Key-value store for framework settings, backed by an in-memory JSON object, with writes mirrored
 * to SharedPreferences once the framework has a context. Reads fall through four sources in order:
 * memory, SharedPreferences, the framework config Bundle, then DHAndroidUtils.toolByCacheManager.
 * Observer registration is passed on to InitManager.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存管理器
 */
public final class CacheManager {
    private static String TAG = "CacheManager";
    /**
     * Process-wide first-level cache; it is lost on restart, so put also persists each value to
     * SharedPreferences.
     */
    private static JSONObject object = new JSONObject();

    public interface Observer {
        /**
         * 数据初始类型
         */
        int initType();

        /**
         * 初始化数据
         */
        void init(Context context);
    }

    /**
     * 注册观察者
     */
    public static void registerObserver(Observer observer) {
        InitManager.registerObserver(observer);
    }

    public static void put(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Writing dh_log also switches log printing, turning it on only for the exact value
        // "true".
        if ("dh_log".equals(key)) {
            Log.setPrint("true".equals(value));
        }

        // Before the framework context exists, the value lives in memory only and is not
        // persisted.
        if (DHFramework.getInstance().getContext() != null) {
            DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setString(key, value);
        }
    }

    public static String getString(String key) {
        String value = "";
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        // A key found here wins, even if a different value is stored in SharedPreferences or the
        // config Bundle.
        if (object.has(key)) {
            try {
                value = object.getString(key);
                return value;
            } catch (JSONException e) {
                Log.e(TAG, "getString exception:" + e.toString());
            }
        }

        Map<String, ?> infoStringMap = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getSharedPreferences().getAll();
        if (infoStringMap != null && infoStringMap.containsKey(key)) {
            Object object = infoStringMap.get(key);
            if (object != null) {
                value = String.valueOf(object);
                Log.d(key, value);
                return value;
            }
        }

        Bundle bundle = DHFramework.getInstance().getConf(DHFramework.getInstance().getContext()).DATA;
        if (bundle != null && bundle.containsKey(key)) {
            Object object = bundle.get(key);
            if (object != null) {
                value = String.valueOf(object);
                Log.d(key, value);
                return value;
            }
        }

        // When no source holds the key, the result comes from toolByCacheManager rather than an
        // empty string.
        value = DHAndroidUtils.toolByCacheManager(DHFramework.getInstance().getContext(), key);
        return value;
    }
}
