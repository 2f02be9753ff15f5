/*
 * Gson-serialized arguments for a verification request, including merchant, URL, amount, callback
 * name and log parameters.
 */
package com.kwai.sdk.pay.api.parmas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class VerifyUrlParams implements Serializable {

  /**
   * Serialized key is "merchantID", unlike the "merchantId" key used by the loading payloads.
   */
  @SerializedName("merchantID")
  public String merchantID;

  @SerializedName("source")
  public String source;

  @SerializedName("verifyUrl")
  public String verifyUrl;

  @SerializedName("signProduct")
  public String signProduct;

  @SerializedName("actualAmount")
  public long actualAmount;

  @SerializedName("marketing")
  public String marketing;

  // 方法回调
  @SerializedName("callback")
  public String mCallback;

  /**
   * The only field whose serialized key is snake case.
   */
  @SerializedName("verify_password_extra")
  public String mVerifyPasswordExtra;

  @SerializedName("logParams")
  public Map<String , String> logParams;

  @SerializedName("kspayResult")
  public String kspayResult;
}
