/*
 * Arguments passed to PayCustomLoadingViewConfig render and update calls. They carry popup fields
 * similar to JsLoadingInfo, plus a bundle URL and a popup key, but no page source. Fields use an m
 * prefix in Java, while their serialized names drop it, so JSON keys match JsLoadingInfo's popup
 * keys. The constructor sets all eight fields.
 */
package com.kwai.sdk.pay.api.parmas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayCustomLoadingViewParams implements Serializable {
  public PayCustomLoadingViewParams(String merchantId, String popupData, String popupStage, String bundleUrl,
                                    String popupKey, String mPopupType, String closeCallbackEventKey, long timeout) {
    mMerchantId = merchantId;
    mPopupData = popupData;
    mPopupStage = popupStage;
    mBundleUrl = bundleUrl;
    mPopupKey = popupKey;
    this.mPopupType = mPopupType;
    mCloseCallbackEventKey = closeCallbackEventKey;
    mTimeout = timeout;
  }

  @SerializedName("merchantId")
  public String mMerchantId;

  @SerializedName("popupData")
  public String mPopupData;

  @SerializedName("popupStage")
  public String mPopupStage;

  @SerializedName("bundleUrl")
  public String mBundleUrl;

  @SerializedName("popupKey")
  public String mPopupKey;

  @SerializedName("popupType")
  public String mPopupType;

  @SerializedName("closeCallbackEventKey")
  public String mCloseCallbackEventKey;

  @SerializedName("timeout")
  public long mTimeout;
}
