/*
 * Gson fills both strings from the JSON members type and data, and a member that is missing stays
 * null.
 */
package com.velbeno.gateway.pay.params.webview;

import com.google.gson.annotations.SerializedName;

/**
 * An event a pay web page emits to native code.
 */
public class JsEmitParameter {
  @SerializedName("type")
  public String mType;
  @SerializedName("data")
  public String mData;
}
