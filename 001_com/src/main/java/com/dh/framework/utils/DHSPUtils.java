/*
 * Wraps the SDK's private preferences file; each getInstance builds a new wrapper, using the
 * framework context when none is given, so DHFramework must already hold one then.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.framework.DHFramework;

/**
 * SDK 的 SharedPreferences 存取；context 为空时使用框架的上下文
 */
public class DHSPUtils {
    public static final String SP_NAME = "dh_sdk_config";
    private final SharedPreferences sp;

    private DHSPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static DHSPUtils getInstance(Context context) {
        if (context == null) {
            context = DHFramework.getInstance().getContext();
        }
        return new DHSPUtils(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    public void setString(String key, String value) {
        // apply writes in the background; a read right after already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // getAll accepts any stored type, e.g. an int 5 comes back as "5", where getString would
        // throw.
        Object value = sp.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
