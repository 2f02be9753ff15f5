/*
 * Gson lookup helper that reads a field as text without throwing when the field or its value is
 * missing.
 */
package com.velbeno.utility;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtils {

  private JsonUtils() {
  }

  /**
   * The value of key as text, or defaultValue when the object, the key or its value is missing.
   */
  public static String optString(JsonObject object, String key, String defaultValue) {
    if (object == null || !object.has(key)) {
      return defaultValue;
    }
    JsonElement element = object.get(key);
    if (element == null || element.isJsonNull()) {
      return defaultValue;
    }
    // Primitives give their raw text, so 5 gives "5" and a JSON string gives its content without
    // quotes. Arrays and objects give their JSON text, for example [1,2].
    return element.isJsonPrimitive() ? element.getAsString() : element.toString();
  }
}
