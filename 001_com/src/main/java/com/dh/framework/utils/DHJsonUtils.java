/*
 * Serialises objects with one shared Gson and parses text into org.json objects, giving null
 * instead of throwing.
 */
package com.dh.framework.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON 工具
 */
public final class DHJsonUtils {
    private static final Gson gson = new Gson();

    private DHJsonUtils() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * null when the text is not a JSON object.
     */
    public static JSONObject fromJson(String json) {
        try {
            // null text, arrays and malformed text all give null.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
