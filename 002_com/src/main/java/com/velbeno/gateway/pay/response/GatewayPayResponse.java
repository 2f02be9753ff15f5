/*
 * Gson fills mData with the type bound to T at the call site, as in PayApiService's return types.
 * A missing result member reads as 0.
 */
package com.velbeno.gateway.pay.response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every pay server answer: result 1 with data, else an error message.
 */
public class GatewayPayResponse<T> {
  @SerializedName("result")
  public int mResult;
  @SerializedName("error_msg")
  public String mErrorMsg;
  @SerializedName("data")
  public T mData;
}
