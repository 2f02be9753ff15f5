/*
 * Process-wide wrapper over the facade's private preferences file. It offers string and int
 * accessors whose writes go through apply().
 */
package com.dranorix.security.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The security facade's own preferences.
 */
public class SPUtils {

    private static final String NAME = "mx_sec_common";
    private static volatile SPUtils sInstance;
    private final SharedPreferences mPreferences;

    private SPUtils(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        // Double-checked locking on a volatile field, so concurrent first callers build only one
        // instance.
        if (sInstance == null) {
            synchronized (SPUtils.class) {
                if (sInstance == null) {
                    // Only the first caller's application context is used; later context arguments
                    // are ignored.
                    sInstance = new SPUtils(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void setCommonString(String key, String value) {
        // apply() writes asynchronously; a read right after still sees the new value in memory.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getCommonString(String key) {
        // Answers null for a key never set.
        return mPreferences.getString(key, null);
    }

    public void setCommonInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getCommonInt(String key) {
        // Answers 0 for a key never set, so an unset key and a stored 0 look alike.
        return mPreferences.getInt(key, 0);
    }
}
