/*
 * Renames keys inside a JSONObject or Map by removing the value under a source key and storing it
 * under a target key. moveObjectField and moveMapField keep whatever the target already holds and
 * fill it only when it is empty. The typed variants also prefer the target's existing value, then
 * coerce the result to Integer, Long, Float, Double, String or JSONObject and fall back to a
 * default when coercion fails. Every method edits the passed container in place and returns the
 * value now stored under the target key.
 */
package com.dh.plugin;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldMover {
    /**
     * The source key is removed even when the target already has a value, so a duplicate source is
     * dropped rather than kept; with fromKey equal to toKey the removed value is simply put back.
     */
    public static Object moveObjectField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.opt(toKey);

        if (toValue == null) {
            toValue = fromValue;

            if (toValue != null) {
                json.put(toKey, toValue);
            }
        }
        return toValue;
    }
    //region 常规方法

    public static Integer moveIntField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.remove(toKey);

        // Both keys are removed and a non-null target value wins over the source, so passing the
        // same key twice converts that entry in place: the first remove returns the value and the
        // second returns null.
        if (toValue != null) {
            fromValue = toValue;
        }

        // Any Number is truncated by intValue, e.g. 3.9 gives 3; a String must parse as a plain
        // integer, so "12" gives 12 while "12.0" throws and falls back to 0; true gives 1, and
        // false or any other type gives 0.
        if (fromValue instanceof Integer) {
            toValue = (Integer) fromValue;
        } else if (fromValue instanceof Number) {
            toValue = ((Number) fromValue).intValue();
        } else if (fromValue instanceof String) {
            try {
                toValue = Integer.valueOf((String) fromValue);
            } catch (Throwable e) {
                toValue = 0;
                e.printStackTrace();
                Log.e("kraity", e.toString());
            }
        } else if (fromValue instanceof Boolean) {
            toValue = ((Boolean) fromValue).booleanValue() ? 1 : 0;
        } else {
            toValue = 0;
        }
        // The target key is rewritten on every call, so afterwards it holds an Integer even if it
        // was absent before.
        json.put(toKey, toValue);
        return (Integer) toValue;
    }

    public static Long moveLongField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.remove(toKey);

        if (toValue != null) {
            fromValue = toValue;
        }

        // Same precedence and fallbacks as moveIntField; a decimal String such as "1.5" throws in
        // Long.valueOf and becomes 0L.
        if (fromValue instanceof Long) {
            toValue = (Long) fromValue;
        } else if (fromValue instanceof Number) {
            toValue = ((Number) fromValue).longValue();
        } else if (fromValue instanceof String) {
            try {
                toValue = Long.valueOf((String) fromValue);
            } catch (Throwable e) {
                toValue = 0L;
                e.printStackTrace();
                Log.e("kraity", e.toString());
            }
        } else if (fromValue instanceof Boolean) {
            toValue = ((Boolean) fromValue).booleanValue() ? 1L : 0L;
        } else {
            toValue = 0L;
        }
        json.put(toKey, toValue);
        return (Long) toValue;
    }

    public static String moveStringField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.remove(toKey);

        if (toValue != null) {
            fromValue = toValue;
        }

        // Any non-null value is stringified, so numbers and nested objects become their text form,
        // and a missing value becomes "", so the return value is never null.
        if (fromValue != null) {
            toValue = fromValue.toString();
        } else {
            toValue = "";
        }
        json.put(toKey, toValue);
        return (String) toValue;
    }

    /**
     * 转移 JSONObject。
     * 如果原 JSONObject 不存在则创建新的。
     */
    public static JSONObject moveJsonObjectField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.remove(toKey);

        if (toValue != null) {
            fromValue = toValue;
        }

        // A String is parsed as JSON text; invalid JSON or a value of any other type leaves
        // toValue null, and org.json's put with a null value removes the target key, so null is
        // returned.
        if (fromValue instanceof JSONObject) {
            toValue = (JSONObject) fromValue;
        } else if (fromValue instanceof String) {
            try {
                toValue = new JSONObject((String) fromValue);
            } catch (Throwable e) {
                toValue = null;
                e.printStackTrace();
                Log.e("kraity", e.toString());
            }
        } else {
            toValue = null;
        }

        // Only a fully absent value is replaced by an empty object; a present but unusable value
        // still ends as null.
        if (fromValue == null) {
            toValue = new JSONObject();
        }

        json.put(toKey, toValue);
        return (JSONObject) toValue;
    }

    public static Float moveFloatField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.remove(toKey);

        if (toValue != null) {
            fromValue = toValue;
        }

        // Same rules as moveIntField with float conversion, so a Double is narrowed by floatValue
        // and true becomes 1.0F.
        if (fromValue instanceof Float) {
            toValue = (Float) fromValue;
        } else if (fromValue instanceof Number) {
            toValue = ((Number) fromValue).floatValue();
        } else if (fromValue instanceof String) {
            try {
                toValue = Float.valueOf((String) fromValue);
            } catch (Throwable e) {
                toValue = 0.0F;
                e.printStackTrace();
                Log.e("kraity", e.toString());
            }
        } else if (fromValue instanceof Boolean) {
            toValue = ((Boolean) fromValue).booleanValue() ? 1.0F : 0.0F;
        } else {
            toValue = 0.0F;
        }
        json.put(toKey, toValue);
        return (Float) toValue;
    }

    public static Double moveDoubleField(JSONObject json, String fromKey, String toKey) throws JSONException {
        Object fromValue = json.remove(fromKey);
        Object toValue = json.remove(toKey);

        if (toValue != null) {
            fromValue = toValue;
        }

        if (fromValue instanceof Double) {
            toValue = (Double) fromValue;
        } else if (fromValue instanceof Number) {
            toValue = ((Number) fromValue).doubleValue();
        } else if (fromValue instanceof String) {
            try {
                toValue = Double.valueOf((String) fromValue);
            } catch (Throwable e) {
                toValue = 0.0;
                e.printStackTrace();
                Log.e("kraity", e.toString());
            }
        } else if (fromValue instanceof Boolean) {
            toValue = ((Boolean) fromValue).booleanValue() ? 1.0 : 0.0;
        } else {
            toValue = 0.0;
        }
        json.put(toKey, toValue);
        return (Double) toValue;
    }

    //endregion

    //region Map 用方法

    public static Object moveMapField(Map<String, Object> json, String fromKey, String toKey) throws JSONException {
        // Uses Map.get, so a key mapped to null counts as empty and is filled from the source;
        // otherwise this behaves like moveObjectField.
        Object fromValue = json.remove(fromKey);
        Object toValue = json.get(toKey);

        if (toValue == null) {
            toValue = fromValue;

            if (toValue != null) {
                json.put(toKey, toValue);
            }
        }
        return toValue;
    }

    //endregion
}
