/*
 * Gson fills it from the prepay answer, and because it is Serializable it can travel as one value
 * in a Bundle or Intent extra.
 */
package com.velbeno.gateway.pay.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a web pay page needs: the provider's config (URL, form or JSON) and the referer.
 */
public class GatewayPayPrepayResponse implements Serializable {
  /**
   * Fixed, so a serialized copy still reads back after field changes that stay compatible.
   */
  private static final long serialVersionUID = 1L;

  @SerializedName("referer")
  public String mReferer;
  @SerializedName("provider_config")
  public String mProviderConfig;
  @SerializedName("out_trade_no")
  public String mOutTradeNo;
}
