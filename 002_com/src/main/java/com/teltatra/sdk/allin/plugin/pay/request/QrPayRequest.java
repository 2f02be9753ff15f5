/*
 * Declares the two gateway calls for QR payment, each taking the host at call time: one creates
 * the cashier QR code for an order and merchant, and one reads the scan status as raw JSON.
 */
package com.teltatra.sdk.allin.plugin.pay.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.plugin.pay.gateway.bean.GatewayQrPayBean;

import org.json.JSONObject;

public interface QrPayRequest {

    /**
     * The order and merchant ids fill the %1$s and %2$s path placeholders, in that order.
     */
    @POST(path = "/pay/order/pc/trade/cashier?out_order_no=%1$s&merchant_id=%2$s")
    KwaiHttp.KwaiHttpDescriber<GatewayQrPayBean> generatePayQr(@HostParam String host,
                                                      @Param(value = "out_order_no", inPath = true) String orderId,
                                                      @Param(value = "merchant_id", inPath = true) String merchantId);

    /**
     * Callers read code and data from this JSON; code 1 with data 2 marks a paid order.
     */
    @GET(path = "/api/order/scan/status")
    KwaiHttp.KwaiHttpDescriber<JSONObject> getQrPayStatus(@HostParam String host,
                                                 @Param("outTradeNo") String orderId);

}
