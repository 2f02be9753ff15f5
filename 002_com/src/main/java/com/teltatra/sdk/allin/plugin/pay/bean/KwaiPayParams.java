/*
 * Immutable, serializable holder for the parameters of one aggregated payment, built through the
 * nested Builder. The builder's setOrderDataJson parses the order data returned by order creation.
 * It then fills the merchant id, biz content, trade number, timestamp, sign, version and format
 * from that data, depending on the pay type already set. So setPayType, and for "pc" also setPrice
 * and setProductName, must be called before it. build() copies the builder's values once through
 * the private constructor. JSONObject is not Serializable, so the order data is a transient field
 * that writeObject and readObject carry as its string form.
 */
package com.teltatra.sdk.allin.plugin.pay.bean;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合支付参数
 */
public class KwaiPayParams implements Serializable {

  //支付类型 pc unified ……
  private final String payType;
  private final String price;
  private final String productName;
  private final String productNum;
  private final String productId;
  private final String productDes;
  private final String merchantId;
  private final String bizContent;
  private final String outTradeNo;
  private final String orderId;

  //创单返回的整个orderData
  private transient JSONObject orderDataJson;

  /**
   * Set only by the fallback branch of Builder.setOrderDataJson, so it stays 0 for the "pc" and
   * "unified" pay types.
   */
  private final long timestamp;
  /**
   * Sign and format are filled only by the fallback branch of setOrderDataJson. Version can also
   * come from setVersion, and whichever of the two builder calls runs last wins.
   */
  private final String sign;
  private final String version;
  private final String format;
  private final String coinName;
  private final String serverId;


  /**
   * The only constructor, reached through Builder.build(). It takes every field from the builder
   * as it stands at that moment.
   */
  private KwaiPayParams(Builder builder) {
    payType = builder.payType;
    price = builder.price;
    productName = builder.productName;
    productNum = builder.productNum;
    productId = builder.productId;
    productDes = builder.productDes;
    merchantId = builder.merchantId;
    bizContent = builder.bizContent;
    outTradeNo = builder.outTradeNo;
    orderId = builder.orderId;
    orderDataJson = builder.orderDataJson;
    timestamp = builder.timestamp;
    sign = builder.sign;
    version = builder.version;
    format = builder.format;
    coinName = builder.coinName;
    serverId = builder.serverId;
  }

  //是否“扫码支付”方式
  public boolean isQrPayType() {
    // Putting the constant on the left makes a null payType return false instead of throwing.
    return "pc".equals(payType);
  }

  public boolean isUnifiedPayType() {
    return "unified".equals(payType);
  }

  public String getPayType() {
    return payType;
  }

  public String getPrice() {
    return price;
  }

  public String getProductName() {
    return productName;
  }

  public String getMerchantId() {
    return merchantId;
  }

  public String getBizContent() {
    return bizContent;
  }

  public String getOutTradeNo() {
    return outTradeNo;
  }

  public String getOrderId() {
    return orderId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getSign() {
    return sign;
  }

  public String getVersion() {
    return version;
  }

  public String getFormat() {
    return format;
  }

  public String getProductId() {
    return productId;
  }

  public String getProductDes() {
    return productDes;
  }

  public String getProductNum() {
    return productNum;
  }

  public String getCoinName() {
    return coinName;
  }

  public String getServerId() {
    return serverId;
  }

  public JSONObject getOrderDataJson() {
    return orderDataJson;
  }

  /**
   * defaultWriteObject writes the non-transient fields first, and then the order data is appended
   * as one String. readObject must read them back in this same order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    out.writeObject(orderDataJson.toString());
  }

  /**
   * Restores the default fields, then rebuilds the JSONObject from the string written after them.
   * A parse error is rethrown as InvalidObjectException, so callers see an ordinary stream
   * failure.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    try {
      orderDataJson = new JSONObject((String) in.readObject());
    } catch (JSONException e) {
      throw new InvalidObjectException("orderDataJson: " + e);
    }
  }

  @Override
  public String toString() {
    return "KwaiPayParams{" +
        "payType='" + payType + '\'' +
        ", price='" + price + '\'' +
        ", productName='" + productName + '\'' +
        ", productNum='" + productNum + '\'' +
        ", productId='" + productId + '\'' +
        ", productDes='" + productDes + '\'' +
        ", merchantId='" + merchantId + '\'' +
        ", bizContent='" + bizContent + '\'' +
        ", outTradeNo='" + outTradeNo + '\'' +
        ", orderId='" + orderId + '\'' +
        ", oderDataJson=" + orderDataJson.toString() +
        ", timestamp=" + timestamp +
        ", sign='" + sign + '\'' +
        ", version='" + version + '\'' +
        ", format='" + format + '\'' +
        ", coinName='" + coinName + '\'' +
        ", serverId='" + serverId + '\'' +
        '}';
  }

  /**
   * A mutable builder whose setters return this, so calls can be chained before build().
   */
  public static class Builder {

    private String payType;
    private String price;
    private String productName;
    private String productNum;
    private String productId;
    private String productDes;
    private String merchantId;
    private String bizContent;
    private String outTradeNo;
    private String orderId;

    /**
     * Starts as an empty object, so an instance built without setOrderDataJson still holds
     * non-null, empty order data.
     */
    private JSONObject orderDataJson = new JSONObject();

    private long timestamp;
    private String sign;
    private String version;
    private String format;
    private String coinName;
    private String serverId;
    private String provider;
    private String channelType;
    private String paymentMethod;

    public Builder setPayType(String payType) {
      this.payType = payType;
      return this;
    }

    public Builder setPrice(String price) {
      this.price = price;
      return this;
    }

    public Builder setProductName(String productName) {
      this.productName = productName;
      return this;
    }

    public Builder setProductNum(String productNum) {
      this.productNum = productNum;
      return this;
    }

    public Builder setProductId(String productId) {
      this.productId = productId;
      return this;
    }

    public Builder setProductDes(String productDes) {
      this.productDes = productDes;
      return this;
    }

    public Builder setOrderId(String orderId) {
      this.orderId = orderId;
      return this;
    }

    public Builder setProvider(String provider) {
      this.provider = provider;
      return this;
    }

    public Builder setChannelType(String channelType) {
      this.channelType = channelType;
      return this;
    }

    public Builder setPaymentMethod(String paymentMethod) {
      this.paymentMethod = paymentMethod;
      return this;
    }

    /**
     * Parses the order data and derives fields from it according to the pay type already set. Any
     * later setter for the same field overrides what is derived here.
     */
    public Builder setOrderDataJson(String oderDataStr) {
      try {
        orderDataJson = new JSONObject(oderDataStr);
        // For "pc", biz content is built locally rather than read from the order data. For
        // example, price "6.00" and product name "Gem" give
        // {"total_amount":"6.00","subject":"Gem"}. org.json drops a key whose value is null, so an
        // unset price leaves total_amount out.
        if ("pc".equals(payType)) {
          merchantId = orderDataJson.optString("merchantId");
          JSONObject bizContentObject = new JSONObject();
          bizContentObject.put("total_amount", price);
          bizContentObject.put("subject", productName);
          bizContent = bizContentObject.toString();
        } else if ("unified".equals(payType)) {
          merchantId = orderDataJson.optString("merchantId");
          outTradeNo = orderDataJson.optString("outTradeNo");
        } else {
          merchantId = orderDataJson.optString("merchant_id");
          bizContent = orderDataJson.optString("biz_content");
          timestamp = Long.parseLong(orderDataJson.optString("timestamp"));
          sign = orderDataJson.optString("sign");
          version = orderDataJson.optString("version");
          format = orderDataJson.optString("format");
        }
      } catch (Exception e) {
        // JSON and number errors are wrapped in an unchecked exception. Fields assigned before the
        // failure stay set in the builder.
        throw new RuntimeException("formatOrderData error: " + e);
      }
      return this;
    }

    public Builder setVersion(String version) {
      this.version = version;
      return this;
    }

    public Builder setCoinName(String coinName) {
      this.coinName = coinName;
      return this;
    }

    public Builder setServerId(String serverId) {
      this.serverId = serverId;
      return this;
    }

    /**
     * Can be called more than once, and each call makes a new instance from the current builder
     * state.
     */
    public KwaiPayParams build() {
      return new KwaiPayParams(this);
    }

  }
}
