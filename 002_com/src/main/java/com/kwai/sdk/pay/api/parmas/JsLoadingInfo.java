/*
 * Payload for loading or popup requests exchanged with JS, serialized with Gson names. One
 * constructor fills only loading text and icon URL, the other only popup fields. Neither sets
 * status, so it stays 0, equal to END_LOADING, until set elsewhere. Neither sets popupKey.
 */
package com.kwai.sdk.pay.api.parmas;

import com.google.gson.annotations.SerializedName;

public class JsLoadingInfo {
  public static final String PAP_PAY_CANCEL_POPUP = "PAP_PAY_CANCEL_POPUP";

  /**
   * Values for status: 1 starts loading and 0 ends it.
   */
  public static final int START_LOADING = 1;
  public static final int END_LOADING = 0;

  public JsLoadingInfo(String content, String loadingUrl) {
    loadingContent = content;
    this.loadingUrl = loadingUrl;
  }

  public JsLoadingInfo(String merchantId, String popupType, String popupUrl, String popupData, String popupStage,
                       String closeCallbackEventKey, long timeout, String pageSource) {
    this.merchantId = merchantId;
    this.popupType = popupType;
    this.popupUrl = popupUrl;
    this.popupData = popupData;
    this.popupStage = popupStage;
    this.closeCallbackEventKey = closeCallbackEventKey;
    this.timeout = timeout;
    this.pageSource = pageSource;
  }

  @SerializedName("loadingText")
  public String loadingContent;

  @SerializedName("loadingIconUrl")
  public String loadingUrl;

  //开始loading数据为1，结束loading数据为0
  @SerializedName("status")
  public int status;

  @SerializedName("merchantId")
  public String merchantId;

  @SerializedName("popupType")
  public String popupType;

  @SerializedName("popupUrl")
  public String popupUrl;

  @SerializedName("popupData")
  public String popupData;

  @SerializedName("popupStage")
  public String popupStage;

  @SerializedName("closeCallbackEventKey")
  public String closeCallbackEventKey;

  /**
   * Plain long with no unit shown; it is copied straight from the constructor argument.
   */
  @SerializedName("timeout")
  public long timeout;

  @SerializedName("popupKey")
  public String popupKey;

  @SerializedName("pageSource")
  public String pageSource;
}
