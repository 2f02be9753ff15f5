/*
 * Holds one default Gson for sharing, since a built Gson is thread-safe.
 */
package com.kwai.middleware.azeroth.utils;

import com.google.gson.Gson;

/**
 * Shared objects of the middleware.
 */
public final class CommonUtils {
  public static final Gson GSON = new Gson();

  private CommonUtils() {
  }
}
