/*
 * Carries the share plugin's setup: a combined JSON object of parameters looked up by key, an
 * optional listener that supplies runtime values such as the device id, and deprecated
 * per-platform JSON objects with their own getters. Setters return this so calls can be chained.
 */
package com.teltatra.sdk.allin.plugin.share.internal;

import org.json.JSONObject;

public class ShareInitConfig {

  @Deprecated
  private JSONObject mQQParams;
  @Deprecated
  private JSONObject mWeiboParams;
  @Deprecated
  private JSONObject mWeixinParams;
  @Deprecated
  private JSONObject mFacebookParams;
  /**
   * Current source of keyed parameters; the deprecated per-platform objects are stored and read
   * separately and are not merged into it.
   */
  private JSONObject mCombineParams;
  private IDynamicParamsListener dynamicParamsListener;

  public JSONObject getCombineParams() {
    return mCombineParams;
  }

  public ShareInitConfig setCombineParams(JSONObject combineParams) {
    this.mCombineParams = combineParams;
    return this;
  }

  /**
   * JSONObject.optString gives an empty string for a missing key, so callers get "" both when the
   * key is absent and when no combined object was set.
   */
  public String getParamForKey(String key) {
    if (mCombineParams != null) {
      return mCombineParams.optString(key);
    }
    return "";
  }

  public IDynamicParamsListener getDynamicParamsListener() {
    return dynamicParamsListener;
  }

  public ShareInitConfig setDynamicParamsListener(IDynamicParamsListener dynamicParamsListener) {
    this.dynamicParamsListener = dynamicParamsListener;
    return this;
  }

  /**
   * Without a listener the fixed default "000x" is used; otherwise the listener is asked with
   * FUNC_GET_DEVICE_ID and its result is cast to String, so a null result passes through and a
   * non-String value throws ClassCastException.
   */
  public String getDeviceId() {
    if (getDynamicParamsListener() == null) {
      return ShareConstants.DEFAULT_DEVICE_ID;
    } else {
      return (String) getDynamicParamsListener().getParams(IDynamicParamsListener.FUNC_GET_DEVICE_ID);
    }
  }

  @Deprecated
  public JSONObject getFacebookParams() {
    return mFacebookParams;
  }

  @Deprecated
  public ShareInitConfig setFacebookParams(JSONObject facebookParams) {
    mFacebookParams = facebookParams;
    return this;
  }

  @Deprecated
  public JSONObject getQQParams() {
    return mQQParams;
  }

  @Deprecated
  public ShareInitConfig setQQParams(JSONObject QQParams) {
    mQQParams = QQParams;
    return this;
  }

  @Deprecated
  public JSONObject getWeiboParams() {
    return mWeiboParams;
  }

  @Deprecated
  public ShareInitConfig setWeiboParams(JSONObject weiboParams) {
    mWeiboParams = weiboParams;
    return this;
  }

  @Deprecated
  public JSONObject getWeixinParams() {
    return mWeixinParams;
  }

  @Deprecated
  public ShareInitConfig setWeixinParams(JSONObject weixinParams) {
    mWeixinParams = weixinParams;
    return this;
  }

  @Deprecated
  public String getQQAppId() {
    if (mQQParams != null) {
      return mQQParams.optString("qq_app_id");
    }
    return "";
  }

  @Deprecated
  public String getWeiboAppKey() {
    if (mWeiboParams != null) {
      return mWeiboParams.optString("weibo_app_key");
    }
    return "";
  }

  @Deprecated
  public String getWeixinAppKey() {
    if (mWeixinParams != null) {
      return mWeixinParams.optString("weixin_app_key");
    }
    return "";
  }

  public interface IDynamicParamsListener {

    String FUNC_GET_DEVICE_ID = "getDeviceId";

    Object getParams(String func);
  }
}
