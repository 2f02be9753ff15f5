/*
 * One shared Gson for the module, built with HTML escaping off so characters such as < and = are
 * written as they are.
 */
package com.velbeno.gifshow.log.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class LogGsonUtils {

  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  private LogGsonUtils() {
  }

  public static Gson getGson() {
    return GSON;
  }
}
