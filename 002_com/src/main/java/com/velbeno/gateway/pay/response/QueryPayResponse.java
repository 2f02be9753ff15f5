/*
 * Gson target for the data of the order query. Both fields keep the server's strings as they are
 * sent.
 */
package com.velbeno.gateway.pay.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the order state query; order_state SUCCESS or CONFIRM_SUCCESS means paid.
 */
public class QueryPayResponse {
  @SerializedName("code")
  public String mCode;
  @SerializedName("order_state")
  public String mOrderState;
}
