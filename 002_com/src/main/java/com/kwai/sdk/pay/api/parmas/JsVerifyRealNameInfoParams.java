/*
 * A serializable request that Gson fills from a page's JSON: SerializedName ties the input data
 * and the callback string to their JSON keys.
 */
package com.kwai.sdk.pay.api.parmas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A page's request to verify the user's real name by face.
 */
public class JsVerifyRealNameInfoParams implements Serializable {

  @SerializedName("inputData")
  public InputData mInputData;

  // 方法回调
  @SerializedName("callback")
  public String mCallback;

  public static class InputData implements Serializable {
  }
}
