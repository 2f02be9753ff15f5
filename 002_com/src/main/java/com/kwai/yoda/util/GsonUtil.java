/*
 * Shares one Gson instance, built with HTML escaping off so that characters such as < > & and =
 * are written as they are rather than as unicode escapes. Every helper goes through that instance,
 * which Gson allows across threads.
 */
package com.kwai.yoda.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The Gson of the web container.
 */
public final class GsonUtil {
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private GsonUtil() {
  }

  public static Gson get() {
    return GSON;
  }

  public static String toJson(Object object) {
    return GSON.toJson(object);
  }

  public static <T> T fromJson(String json, Type type) {
    return GSON.fromJson(json, type);
  }

  public static <T> T fromJson(String json, Class<T> clazz) {
    return GSON.fromJson(json, clazz);
  }
}
