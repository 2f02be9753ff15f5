/*
 * Wraps org.json calls so callers get null, or a skipped put with a warning log, instead of a
 * checked JSONException.
 */
package com.teltatra.sdk.allin.core.utils;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that answer null or log instead of throwing.
 */
public class KwaiJSON {
    private static final String TAG = "KwaiJSON";

    /**
     * Null for an empty or malformed text.
     */
    public static JSONObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Flog.w(TAG, "parseObject failed: " + e.getMessage());
            return null;
        }
    }

    public static void put(JSONObject json, String key, Object value) {
        // A null object or key is silently ignored. A value the library rejects, such as a
        // non-finite double, is logged and skipped.
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Flog.w(TAG, "put " + key + " failed: " + e.getMessage());
        }
    }
}
