/*
 * Gson model of the server's pay_result for a created order, mapping snake_case JSON keys to
 * fields. It is Serializable, as is its nested ActivityInfo, so it can travel in intents and
 * bundles. PasswordHelper reads the order number from it.
 */
package com.velbeno.gateway.pay.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The pay_result the server sends with a created order: what the client has to do next.
 */
public class KsPayResultModel implements Serializable {
  /**
   * Explicit version, so Java serialization does not derive one from the class shape.
   */
  private static final long serialVersionUID = 1L;

  @SerializedName("provider")
  public String mProvider;
  @SerializedName("payment_method")
  public String mPaymentMethod;
  @SerializedName("channel_type")
  public String mChannelType;
  @SerializedName("out_trade_no")
  public String mOutTradeNo;
  @SerializedName("provider_config")
  public String mProviderConfig;
  @SerializedName("referer")
  public String mReferer;
  @SerializedName("pay_code")
  public String mPayCode;
  @SerializedName("pay_msg")
  public String mPayMsg;
  @SerializedName("bind_bank_card_url")
  public String mBindBankCardUrl;
  /**
   * A JSON number that stays 0 when the key is missing.
   */
  @SerializedName("actual_amount")
  public long mActualAmount;
  @SerializedName("bank_card_token")
  public String mBankCardToken;
  @SerializedName("bank_card_pay_type")
  public String mBankCardPayType;
  @SerializedName("card_type_code")
  public String mCardTypeCode;
  @SerializedName("bank_code")
  public String mBankCode;
  @SerializedName("pay_attach")
  public String mPayAttach;
  /**
   * These four token fields use plain names, unlike the m-prefixed ones, and Gson maps them by
   * SerializedName all the same.
   */
  @SerializedName("verify_password_token")
  public String verifyPasswordToken;
  @SerializedName("verify_token")
  public String verifyToken;
  @SerializedName("verify_token_type")
  public String verifyTokenType;
  @SerializedName("bio_token_type")
  public String bioTokenType;
  /**
   * Null when the JSON has no activity_info object.
   */
  @SerializedName("activity_info")
  public ActivityInfo activityInfo;

  /**
   * The promotion the order was priced with.
   */
  public static class ActivityInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("activity_discount_code")
    public String mActivityDiscountCode;
  }
}
