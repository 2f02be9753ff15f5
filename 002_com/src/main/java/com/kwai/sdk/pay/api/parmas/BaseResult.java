/*
 * Serializable base whose integer "result" field is shared by the JS result types.
 */
package com.kwai.sdk.pay.api.parmas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class BaseResult implements Serializable {
  @SerializedName("result")
  public int mResult;
}
