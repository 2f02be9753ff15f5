/*
 * Reads values out of objects and params texts in three ways: a field path walked by reflection,
 * key=value text split into a map, and a key path followed through parsed JSON. Missing steps,
 * absent keys and unparsable JSON give null or an empty map, so callers check the result instead
 * of catching.
 */
package com.velbeno.gifshow.numberfour.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velbeno.utility.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NumberFourParseUtil {

    private NumberFourParseUtil() {
    }

    /**
     * Follows the field names of path from object (public or not, also inherited); null when a
     * step is missing or null.
     */
    public static Object parseByFieldPath(Object object, List<String> path) {
        Object current = object;
        // An empty path returns object unchanged. Primitive fields come back boxed, for example an
        // int field as an Integer.
        for (String name : path) {
            if (current == null) {
                return null;
            }
            Field field = findField(current.getClass(), name);
            if (field == null) {
                return null;
            }
            try {
                field.setAccessible(true);
                current = field.get(current);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return current;
    }

    private static Field findField(Class<?> cls, String name) {
        // Walks up the superclasses, so when a subclass hides a field of the same name, the
        // nearest declaration wins. Object itself is never searched.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * "a=1&b=2" as a map; pieces without '=' are skipped, a repeated key keeps its last value.
     */
    public static Map<String, String> kvParamsToMap(String params) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        for (String piece : params.split("&")) {
            int index = piece.indexOf('=');
            // index > 0 drops pieces with an empty key: "a=1&=2&b" gives only {a=1}, while "c="
            // maps c to an empty text. Keys and values are trimmed but not URL-decoded.
            if (index > 0) {
                map.put(piece.substring(0, index).trim(), piece.substring(index + 1).trim());
            }
        }
        return map;
    }

    /**
     * The text at the object path keys in the JSON params, or null when it is absent or params is
     * no JSON object.
     */
    public static String parseJsonParams(String[] keys, String params) {
        if (keys == null || keys.length == 0 || TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JsonElement current = new JsonParser().parse(params);
            for (String key : keys) {
                if (current == null || !current.isJsonObject()) {
                    return null;
                }
                // Every step must land on an object. Keys [a, b] on {"a":{"b":5}} give "5", but on
                // {"a":[1]} give null.
                current = ((JsonObject) current).get(key);
            }
            if (current == null || current.isJsonNull()) {
                return null;
            }
            // Primitives lose their quotes, while objects and arrays come back as JSON text, for
            // example {"c":1}.
            return current.isJsonPrimitive() ? current.getAsString() : current.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
