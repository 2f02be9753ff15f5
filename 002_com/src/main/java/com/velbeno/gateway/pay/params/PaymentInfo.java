/*
 * Gson model of an order the caller wants paid, mapping snake_case JSON keys to fields, with
 * optional nested bank-card and family-card choices. It is Serializable, nested classes included,
 * so it can be passed in intents.
 */
package com.velbeno.gateway.pay.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The order to pay and how to pay it.
 */
public class PaymentInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The fields are public and can be set directly; the getters below read only some of them.
   */
  @SerializedName("merchant_id")
  public String mMerchantId;
  @SerializedName("out_order_no")
  public String mOutOrderNo;
  @SerializedName("provider")
  public String mProvider;
  @SerializedName("payment_method")
  public String mPaymentMethod;
  @SerializedName("channel_type")
  public String mChannelType;
  @SerializedName("biz_source")
  public String mBizSource;
  @SerializedName("pay_extra")
  public String mPayExtra;
  @SerializedName("extra")
  public String mExtra;
  @SerializedName("attach")
  public String mAttach;
  @SerializedName("pay_attach")
  public String mPayAttach;
  @SerializedName("fast_payment_info")
  public String mFastPaymentInfo;
  @SerializedName("sign_policy_info")
  public String mSignPolicyInfo;
  @SerializedName("activity_discount_code")
  public String mActivityDiscountCode;
  /**
   * Null unless a bank card was chosen; KsPayResultModel carries the same four card fields flat.
   */
  @SerializedName("bank_card")
  public BankCard mBankCard;
  /**
   * Null unless a family card was chosen.
   */
  @SerializedName("family_card")
  public FamilyCard mFamilyCard;

  public String getMerchantId() {
    return mMerchantId;
  }

  public String getOutOrderNo() {
    return mOutOrderNo;
  }

  public String getProvider() {
    return mProvider;
  }

  public String getPaymentMethod() {
    return mPaymentMethod;
  }

  public String getChannelType() {
    return mChannelType;
  }

  public String getExtra() {
    return mExtra;
  }

  public String getActivityDiscountCode() {
    return mActivityDiscountCode;
  }

  @Override
  public String toString() {
    // Prints only identifying fields; extras, attachments, card data and the discount code are
    // left out of the text.
    return "PaymentInfo{merchantId=" + mMerchantId + ", outOrderNo=" + mOutOrderNo
        + ", provider=" + mProvider + ", paymentMethod=" + mPaymentMethod
        + ", channelType=" + mChannelType + ", bizSource=" + mBizSource + "}";
  }

  /**
   * A bank card chosen for the payment.
   */
  public static class BankCard implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("bank_card_token")
    public String bankCardToken;
    @SerializedName("bank_card_pay_type")
    public String bankCardPayType;
    @SerializedName("card_type_code")
    public String cardTypeCode;
    @SerializedName("bank_code")
    public String bankCode;
  }

  /**
   * A family card chosen for the payment.
   */
  public static class FamilyCard implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("family_card_no")
    public String familyCardNo;
  }
}
