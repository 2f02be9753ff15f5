/*
 * Holds one payment request. The constructor reads eight string values once from the caller's
 * parameter map. The remaining state is filled in later by setters: the order data returned for
 * the request, the chosen product and the list of supported pay channels. setOrderData keeps the
 * raw order text and also extracts the order id from it, using a nested biz_content object when
 * present and the top level otherwise. All fields are mutable, and toString prints every one of
 * them.
 */
package com.teltatra.sdk.allin.platform.allin.pay;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel {
    /**
     * Lists the same eight keys that the constructor reads into the pay fields, in the same order.
     */
    public static final String[] payParams = new String[]{"productId","currencyType","roleId","serverId","notifyUrl","extension","sign","thirdPartyTradeNo"};

    /**
     * Holds the caller's map by reference; it is not copied.
     */
    private Map<String,Object> params;

    private String orderData;

    private String payProductId;//商品id

    private String payCurrencyType;//币种

    private String payRoleId;//角色id(用于充值回调的透传)

    private String payServerId;//当前区服的id(用于充值回调的透传)

    private String payNotifyUrl;//充值回调地址(用于充值回调的透传)

    private String payExtension;//扩展参数(游戏开发者自定义用于充值回调的透传)

    private String paySign;//签名

    private String payThirdPartyTradeNo;// 第三方游戏支付订单号

    /**
     * Starts as "" so it reads as empty until setOrderData parses an id or setOrderId sets one.
     */
    private String orderId = "";// 支付完毕后的订单id，可空

    private InternalProductDetail mSelectProductDetail;

    /**
     * Starts empty; setSupportedPayChannelList swaps in the caller's list rather than copying it.
     */
    private List<String> mSupportedPayChannelList = new ArrayList<>();

    public PayModel(Map<String,Object> params) {
        this.params = params;

        // Each value goes through getParamsValue, so a missing key or null value becomes "" and a
        // non-string value becomes its toString text, e.g. Integer 1001 gives "1001".
        payProductId = getParamsValue("productId");
        payCurrencyType = getParamsValue("currencyType");
        payRoleId = getParamsValue("roleId");
        payServerId = getParamsValue("serverId");
        payNotifyUrl = getParamsValue("notifyUrl");
        payExtension = getParamsValue("extension");
        paySign = getParamsValue("sign");
        payThirdPartyTradeNo = getParamsValue("thirdPartyTradeNo");
    }

    public void setOrderData(String orderData) {
        // Stored before parsing, so getOrderData returns the text even when it is not valid JSON.
        this.orderData = orderData;
        try {
            JSONObject jsonObject = new JSONObject(orderData);
            // optString yields "" when the key is absent, which selects the flat form below.
            String biz_content = jsonObject.optString("biz_content");
            if (TextUtils.isEmpty(biz_content)) {
                // Flat form: {"outTradeNo":"A1"} sets orderId to "A1".
                orderId = jsonObject.optString("outTradeNo");
            }else {
                // biz_content carries JSON inside a string and is parsed a second time;
                // {"biz_content":"{\"out_trade_no\":\"B2\"}"} sets orderId to "B2".
                JSONObject jsonObject1 = new JSONObject(biz_content);
                orderId = jsonObject1.optString("out_trade_no");
            }
        } catch (JSONException e) {
            // A parse failure at either level leaves orderId at its previous value.
            Flog.e("PayModel","orderData to json exception:" + e.getMessage());
        }
    }

    public String getOrderData() {
        return orderData;
    }

    @Deprecated
    public Map<String, Object> getParams() {
        return params;
    }

    @Deprecated
    public void setParams(Map<String, Object> params) {
        // The pay fields were copied in the constructor, so swapping the map here changes only
        // what getParams and getParamsValue return, not getPayProductId or the other pay getters.
        this.params = params;
    }

    public String getPayProductId() {
        return payProductId;
    }

    /**
     * Returns the name of the product set through setSelectProductDetail, or "" before one is set.
     */
    public String getProductName(String productId) {
        if (mSelectProductDetail != null) {
            return mSelectProductDetail.getProductName();
        }
        return "";
    }

    public void setPayProductId(String payProductId) {
        this.payProductId = payProductId;
    }

    public String getPayCurrencyType() {
        return payCurrencyType;
    }

    public void setPayCurrencyType(String payCurrencyType) {
        this.payCurrencyType = payCurrencyType;
    }

    public String getPayRoleId() {
        return payRoleId;
    }

    public void setPayRoleId(String payRoleId) {
        this.payRoleId = payRoleId;
    }

    public String getPayServerId() {
        return payServerId;
    }

    public void setPayServerId(String payServerId) {
        this.payServerId = payServerId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPayExtension() {
        return payExtension;
    }

    public void setPayExtension(String payExtension) {
        this.payExtension = payExtension;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getPayThirdPartyTradeNo() {
        return payThirdPartyTradeNo;
    }

    public void setPayThirdPartyTradeNo(String payThirdPartyTradeNo) {
        this.payThirdPartyTradeNo = payThirdPartyTradeNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getParamsValue(String key) {
        // A null map and a missing or null value all give "".
        if(params != null && params.get(key) !=null) {
            return params.get(key).toString();
        }
        return "";
    }

    public InternalProductDetail getSelectProductDetail() {
        return mSelectProductDetail;
    }

    public void setSelectProductDetail(InternalProductDetail selectProductDetail) {
        this.mSelectProductDetail = selectProductDetail;
    }

    public List<String> getSupportedPayChannelList() {
        return mSupportedPayChannelList;
    }

    public void setSupportedPayChannelList(List<String> supportedPayChannelList) {
        this.mSupportedPayChannelList = supportedPayChannelList;
    }

    @Override
    public String toString() {
        return "PayModel{" +
                "params=" + params +
                ", orderData='" + orderData + '\'' +
                ", payProductId='" + payProductId + '\'' +
                ", payCurrencyType='" + payCurrencyType + '\'' +
                ", payRoleId='" + payRoleId + '\'' +
                ", payServerId='" + payServerId + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", payExtension='" + payExtension + '\'' +
                ", paySign='" + paySign + '\'' +
                ", payThirdPartyTradeNo='" + payThirdPartyTradeNo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", mSelectProductDetail=" + mSelectProductDetail +
                ", mSupportedPayChannelList=" + mSupportedPayChannelList +
                '}';
    }
}
