/*
 * Result of one payment as handed to PayCallback, with the code kept as a string.
 */
package com.velbeno.gateway.pay.params;

import java.io.Serializable;

/**
 * The result of one payment: code "1" success, "2" failure, "3" cancel, "0" unknown, "30"
 * missing parameters.
 */
public class PayResult implements Serializable {
  private static final long serialVersionUID = 1L;

  public String mCode;
  public String mTradeNo;
  public String mMerchantId;
  public String mProvider;

  /**
   * The order number arrives as outOrderNo and is kept in mTradeNo.
   */
  public PayResult(String code, String outOrderNo, String merchantId, String provider) {
    mCode = code;
    mTradeNo = outOrderNo;
    mMerchantId = merchantId;
    mProvider = provider;
  }

  @Override
  public String toString() {
    // Prints every field, and null ones appear as null.
    return "PayResult{code=" + mCode + ", tradeNo=" + mTradeNo + ", merchantId=" + mMerchantId
        + ", provider=" + mProvider + "}";
  }
}
