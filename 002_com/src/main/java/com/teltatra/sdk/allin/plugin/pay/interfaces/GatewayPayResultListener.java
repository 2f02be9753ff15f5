/*
 * Outcome callbacks for a gateway payment. Success carries the order id, a string code and a
 * message.
 */
package com.teltatra.sdk.allin.plugin.pay.interfaces;

public interface GatewayPayResultListener {


    void onPaySuccess(String orderId, String code, String msg);

    void onPayFailed(int code, String msg);

}
