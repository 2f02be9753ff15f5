/*
 * Gson fills this bean from the gateway QR-pay response using the SerializedName keys, and callers
 * read it only through the getters. isSuccess decides whether the bean is usable as a QR code.
 */
package com.teltatra.sdk.allin.plugin.pay.gateway.bean;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

import java.util.List;

public class GatewayQrPayBean {

    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("result")
    private String result;

    // 订单号
    @SerializedName("out_order_no")
    private String outOrderNo;

    // 支付的二维码
    @SerializedName("qrcode_url")
    private String qrcodeUrl;

    // 支持的银行信息
    @SerializedName("support_bank_infos")
    private String supportBankInfos;

    // 订单过期剩余的时间
    @SerializedName("expired_interval")
    private long expiredInterval;

    // 二维码可用剩余的时间
    @SerializedName("qrcode_interval")
    private long qrcodeInterval;

    //支持的支付方式
    @SerializedName("qrcode_support_providers")
    private List<String> qrcodeSupportProviders;

    // 金额
    @SerializedName("total_amount")
    private long totalAmount;

    @SerializedName("trade_create_time")
    private long tradeCreateTime;

    // 是否展示 支付指引
    @SerializedName("show_pay_instruction")
    private boolean showPayInstruction;


    public long getExpiredInterval() {
        return expiredInterval;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getSupportBankInfos() {
        return supportBankInfos;
    }


    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Autoboxes the primitive field, so the result is never null. A missing trade_create_time
     * reads as 0.
     */
    public Long getTradeCreateTime() {
        return tradeCreateTime;
    }


    public long getQrcodeInterval() {
        return qrcodeInterval;
    }



    public List<String> getQrcodeSupportProviders() {
        return qrcodeSupportProviders;
    }

    public boolean getShowPayInstruction() {
        return showPayInstruction;
    }


    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    /**
     * Both conditions must hold: code must equal "SUCCESS" exactly, case included, and qrcodeUrl
     * must be non-empty. For example, code "SUCCESS" with an empty qrcode_url returns false, and
     * QrcodePayModel then reports error 10062.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(code) && !TextUtils.isEmpty(qrcodeUrl);
    }
}
