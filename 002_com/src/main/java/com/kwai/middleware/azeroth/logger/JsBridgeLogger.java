/*
 * Stateless helper that turns the JSON params a web page sends over the JS bridge into a PageTag
 * for the logger; it cannot be instantiated.
 */
package com.kwai.middleware.azeroth.logger;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.kwai.middleware.skywalker.utils.JsonUtils;

/**
 * Log helpers of the JS bridge.
 */
public final class JsBridgeLogger {
  private JsBridgeLogger() {
  }

  /** The page tag a page's params name: "page" and "identity" (defaulting to the page name), in activity. */
  public static PageTag buildPageTag(Activity activity, JsonObject params) {
    // A "page" that is missing, JSON null or not a primitive gives "". For example,
    // {"page":"home"} yields name and identity "home", coPage false and container "H5".
    String page = JsonUtils.optString(params, "page", "");
    return PageTag.builder()
        .pageName(page)
        .pageIdentity(JsonUtils.optString(params, "identity", page))
        .activity(activity)
        .coPage(JsonUtils.optBoolean(params, "coPage", false))
        .pageContainer("H5")
        .build();
  }
}
