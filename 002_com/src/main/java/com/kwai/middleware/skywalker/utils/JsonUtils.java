/*
 * Lenient readers of Gson JsonObjects that return null or a default instead of throwing.
 */
package com.kwai.middleware.skywalker.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson JSON helpers.
 */
public final class JsonUtils {
  public static final JsonParser JSON_PARSER = new JsonParser();

  private JsonUtils() {
  }

  public static JsonElement optElement(JsonObject object, String key) {
    if (object == null || !object.has(key)) {
      return null;
    }
    JsonElement element = object.get(key);
    // A key that is present with a JSON null value counts as missing.
    return element == null || element.isJsonNull() ? null : element;
  }

  public static String optString(JsonObject object, String key, String defaultValue) {
    JsonElement element = optElement(object, key);
    if (element == null || !element.isJsonPrimitive()) {
      return defaultValue;
    }
    // Numbers and booleans come back as text, so 5 gives "5"; objects and arrays give the default.
    return element.getAsString();
  }

  public static boolean optBoolean(JsonObject object, String key, boolean defaultValue) {
    JsonElement element = optElement(object, key);
    if (element == null || !element.isJsonPrimitive()) {
      return defaultValue;
    }
    try {
      // A string primitive is parsed as text, so "true" in any case gives true and any other text
      // gives false.
      return element.getAsBoolean();
    } catch (Exception e) {
      return defaultValue;
    }
  }
}
