/*
 * Builds a flat JSON object of string fields through chained calls; the log text is simply the
 * field named "log".
 */
package com.dh.log.base.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * 日志内容：log 文本加若干数据字段，toJson 得到一个 JSON 对象文本
 */
public class DHLogJson {
    private final JSONObject json = new JSONObject();

    private DHLogJson() {
    }

    public static DHLogJson Json() {
        return new DHLogJson();
    }

    public DHLogJson log(String log) {
        return data("log", log);
    }

    public DHLogJson data(Map<String, String> data) {
        // A null map adds nothing.
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                data(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public DHLogJson data(String key, String value) {
        try {
            // Null values are stored as "", and writing a key again keeps only the last value.
            json.put(key, value == null ? "" : value);
        } catch (Exception ignored) {
        }
        return this;
    }

    public String toJson() {
        return json.toString();
    }
}
