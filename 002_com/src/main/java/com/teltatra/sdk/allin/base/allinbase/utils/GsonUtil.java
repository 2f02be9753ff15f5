/*
 * Turns an org.json JSONObject tree into a JSON string by walking it and writing each value
 * through the bundled Gson JsonWriter, and also hands out a lazily created shared Gson.
 * writeJsonObject and writeJsonArray call each other for nested objects and arrays, send numbers,
 * booleans and strings to the matching typed writer calls, and write any other value as its
 * String.valueOf text. Any failure makes jsonObjectToString return an empty string.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonUtil {

    private static Gson sGson;

    /**
     * Created on the first call and reused after that.
     */
    public static Gson get() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }
    private static final String TAG = "GsonUtil";

    public static String jsonObjectToString(JSONObject jsonObject) {
        // try-with-resources closes both writers after the text has been read from stringWriter.
        try (StringWriter stringWriter = new StringWriter();
             JsonWriter jsonWriter = new JsonWriter(stringWriter)) {
            writeJsonObject(jsonObject, jsonWriter);
            return stringWriter.toString();
        } catch (Throwable exception) {
            Flog.d(TAG, "jsonObjectToString exception:" + exception);
        }
        return "";
    }

    private static void writeJsonObject(JSONObject jsonObject, JsonWriter jsonWriter) throws Exception {
        jsonWriter.beginObject();
        // Keys are written in the order the JSONObject iterator gives them.
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            // The name is written before the value, so each branch below must write exactly one
            // value to keep the writer in step; the catch writes a placeholder for that reason.
            jsonWriter.name(key);
            try {
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    writeJsonObject((JSONObject) value, jsonWriter);
                } else if (value instanceof JSONArray) {
                    writeJsonArray((JSONArray) value, jsonWriter);
                } else if (value instanceof Number) {
                    jsonWriter.value((Number) value);
                } else if (value instanceof Boolean) {
                    jsonWriter.value((Boolean) value);
                } else if (value instanceof String) {
                    jsonWriter.value((String) value);
                } else if (value == JSONObject.NULL) {
                    // This writes a JSON null literal: {"a":null} stays {"a":null}.
                    jsonWriter.nullValue();
                } else {
                    // Other types, such as a Character, are written as their String.valueOf text
                    // inside quotes.
                    jsonWriter.value(String.valueOf(value));
                }
            } catch (Exception e) {
                jsonWriter.value("null");
            }
        }
        jsonWriter.endObject();
    }

    private static void writeJsonArray(JSONArray jsonArray, JsonWriter jsonWriter) throws Exception {
        jsonWriter.beginArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            // opt is used because i stays within 0 to length-1 and needs no checked exception.
            Object item = jsonArray.opt(i);
            if (item instanceof JSONObject) {
                writeJsonObject((JSONObject) item, jsonWriter);
            } else if (item instanceof JSONArray) {
                writeJsonArray((JSONArray) item, jsonWriter);
            } else if (item instanceof Number) {
                jsonWriter.value((Number) item);
            } else if (item instanceof Boolean) {
                jsonWriter.value((Boolean) item);
            } else if (item instanceof String) {
                jsonWriter.value((String) item);
            } else if (item == JSONObject.NULL) {
                jsonWriter.value("null");
            } else {
                jsonWriter.value(String.valueOf(item));
            }
        }
        jsonWriter.endArray();
    }


}
