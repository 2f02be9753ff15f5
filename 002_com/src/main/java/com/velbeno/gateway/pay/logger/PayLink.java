/*
 * Builds JSON payloads for payment task events and passes them to LogUtils.logTaskEvent. The log
 * overloads accept raw ids, a KsPayResultModel or a PaymentInfo, and all of them funnel into
 * getJsonString, which stamps the build time. getResultStatus turns an integer result code into a
 * status name for callers to pass as the status argument.
 */
package com.velbeno.gateway.pay.logger;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.params.PaymentInfo;
import com.velbeno.gateway.pay.utils.LogUtils;

public class PayLink {

    /**
     * merchant_id and order_id are always added, whatever their value. status, cashier_type,
     * provider, payment_method and channel_type are left out when null or empty. start_time is the
     * wall-clock millis at build time, not the start of the payment.
     */
    public static String getJsonString(String merchantId, String orderId,
                                       String status, String cashierType, String provider,
                                       String paymentMethod, String channelType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("merchant_id", merchantId);
        jsonObject.addProperty("order_id", orderId);
        if (!TextUtils.isEmpty(status)) {
            jsonObject.addProperty("status", status);
        }
        if (!TextUtils.isEmpty(cashierType)) {
            jsonObject.addProperty("cashier_type", cashierType);
        }
        if (!TextUtils.isEmpty(provider)) {
            jsonObject.addProperty("provider", provider);
        }
        if (!TextUtils.isEmpty(paymentMethod)) {
            jsonObject.addProperty("payment_method", paymentMethod);
        }
        if (!TextUtils.isEmpty(channelType)) {
            jsonObject.addProperty("channel_type", channelType);

        }
        jsonObject.addProperty("start_time", System.currentTimeMillis());
        return jsonObject.toString();
    }

    public static void log(String task,
                           String merchantId,
                           String orderId,
                           String status, KsPayResultModel model, String cashierType) {
        // A null model leaves provider, payment method and channel type out of the payload.
        LogUtils.logTaskEvent(task, status,
                getJsonString(merchantId,
                        orderId, status, cashierType, model != null ? model.mProvider : null, model != null ? model.mPaymentMethod : null,
                        model != null ? model.mChannelType : null));

    }

    public static void log(String task, PaymentInfo paymentInfo, String status, String cashierType) {
        // A null paymentInfo gives empty strings for merchant and order id, not nulls, and leaves
        // the optional payment fields out.
        LogUtils.logTaskEvent(task, status,
                getJsonString(paymentInfo != null ? paymentInfo.mMerchantId : "",
                        paymentInfo != null ? paymentInfo.mOutOrderNo : "", status, cashierType, paymentInfo != null ? paymentInfo.mProvider : null, paymentInfo != null ? paymentInfo.mPaymentMethod : null,
                        paymentInfo != null ? paymentInfo.mChannelType : null));
    }

    public static void log(String task,
                           String merchantId,
                           String orderId,
                           String provider,
                           String paymentMethod,
                           String status,
                           String cashierType) {
        // This overload never sends a channel type.
        LogUtils.logTaskEvent(task, status, getJsonString(merchantId, orderId, status, cashierType, provider, paymentMethod, null));
    }

    /**
     * Codes 0, 1 and 3 map to names, and every other code falls to FAIL. For example, 2 or -1
     * gives FAIL.
     */
    public static String getResultStatus(int status) {
        String result;
        switch (status) {
            case 0:
                result = "UNKNOWN_STATUS";
                break;
            case 1:
                result = "SUCCESS";
                break;
            case 3:
                result = "CANCEL";
                break;
            default:
                result = "FAIL";
        }
        return result;
    }

}
