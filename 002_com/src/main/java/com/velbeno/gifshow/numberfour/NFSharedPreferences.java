/*
 * Stores and reads string and int values in one named preference store, opened in multi-process
 * mode through a shared obtain helper. Each of the four methods checks the context and key first:
 * with a null context or empty key, the writers do nothing and the readers hand back the caller's
 * default.
 */
package com.velbeno.gifshow.numberfour;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.preferences.KwaiSharedPreferences;
import com.velbeno.utility.TextUtils;

public class NFSharedPreferences {

    /**
     * All four methods open this store name, so changing it points them at a different store and
     * values already saved can no longer be read.
     */
    public static final String LOG_STORE = "number_four_store";

    public static void putString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = KwaiSharedPreferences.obtain(context, LOG_STORE, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and saves to disk in the background,
        // so a later getString or getInt in this process already sees the new value.
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = KwaiSharedPreferences.obtain(context, LOG_STORE, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return KwaiSharedPreferences.obtain(context, LOG_STORE, Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return KwaiSharedPreferences.obtain(context, LOG_STORE, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

}
