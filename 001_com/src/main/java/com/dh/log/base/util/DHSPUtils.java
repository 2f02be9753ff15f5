/*
 * Reads and writes strings in the private preferences file named dh_log. Each getInstance call
 * builds a new wrapper, so wrappers hold no state beyond the preferences themselves.
 */
package com.dh.log.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 日志库的 SharedPreferences
 */
public class DHSPUtils {
    public static final String SP_NAME = "dh_log";
    private final SharedPreferences sp;

    private DHSPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static DHSPUtils getInstance(Context context) {
        return new DHSPUtils(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background, while reads that come after it already see the
        // new value in memory.
        sp.edit().putString(key, value).apply();
    }
}
