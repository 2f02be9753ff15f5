/*
 * Gson target for the data of the create-order answer. pay_result stays a raw string that
 * KsPayResultModelParser parses later, and a missing need_to_h5 reads as false.
 */
package com.velbeno.gateway.pay.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to order creation. Code SUCCESS means created; other codes are failures or a next step.
 */
public class CreatePayOrderResponse {
  @SerializedName("code")
  public String mCode;
  @SerializedName("msg")
  public String mMsg;
  @SerializedName("pay_result")
  public String mPayResult;
  @SerializedName("pay_attach")
  public String mPayAttach;
  @SerializedName("need_to_h5")
  public boolean mNeedToH5;
  @SerializedName("msg_before_need_to_h5")
  public String msgBeforeNeedToH5;
}
