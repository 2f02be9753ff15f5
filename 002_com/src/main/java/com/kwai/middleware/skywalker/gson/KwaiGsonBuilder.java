/*
 * Shares one Gson built with HTML escaping off, so characters such as < > & = are written as they
 * are rather than as unicode escapes.
 */
package com.kwai.middleware.skywalker.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the middleware shares.
 */
public final class KwaiGsonBuilder {
  private static final Gson DEFAULT_GSON = new GsonBuilder().disableHtmlEscaping().create();

  private KwaiGsonBuilder() {
  }

  public static Gson getDefaultGson() {
    return DEFAULT_GSON;
  }
}
