/*
 * Mutable holder created per request.
 */
package com.velbeno.image.callercontext;

import com.google.gson.JsonObject;

/**
 * The caller context of an image request: the business it is for, passed to the pipeline and to
 * the metrics.
 */
public class KwaiImageCallerContext {
  public String mBizFt;
  public String mBizType;
  public ImageSource mImageSource;
  public String mCallerClassName = "";
  /**
   * The extras object is private and only ever added to, so getBizExtra reflects every putBizExtra
   * call. A repeated key keeps its last value.
   */
  private final JsonObject mBizExtra = new JsonObject();

  public void putBizExtra(String key, String value) {
    mBizExtra.addProperty(key, value);
  }

  /**
   * The business extras as JSON text, or null when there are none.
   */
  public String getBizExtra() {
    // After one putBizExtra("k", "v"), this gives {"k":"v"}.
    return mBizExtra.size() == 0 ? null : mBizExtra.toString();
  }
}
