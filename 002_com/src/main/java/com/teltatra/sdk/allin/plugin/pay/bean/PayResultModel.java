/*
 * Mutable result of a purchase that is handed on as a JSON string. The setters fill the fields,
 * and toJSON writes them under the keys productID, productName, extension, price and coinName.
 */
package com.teltatra.sdk.allin.plugin.pay.bean;

import android.util.Log;

import org.json.JSONObject;

/**
 * 支付结果数据
 */
public class PayResultModel {

  /**
   * Holds an int, not a String, and stays 0 unless setPrice is called.
   */
  private int price;
  private String productID;
  private String productName;
  private String extension;
  private String coinName;

  public String getProductID() {
    return productID;
  }

  public void setProductID(String productID) {
    this.productID = productID;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  /**
   * Any String field still null is left out of the output, because org.json removes a key put with
   * a null value. If a put throws, the error is logged and the keys added so far are still
   * returned.
   */
  public String toJSON() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("productID", productID);
      jsonObject.put("productName", productName);
      jsonObject.put("extension", extension);
      jsonObject.put("price", price);
      jsonObject.put("coinName", coinName);
    } catch (Exception e) {
      Log.e("PayResultModel", e.getMessage());
    }

    return jsonObject.toString();
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public void setCoinName(String coinName) {
    this.coinName = coinName;
  }

  public String getCoinName() {
    return coinName;
  }

  public int getPrice() {
    return price;
  }
}
