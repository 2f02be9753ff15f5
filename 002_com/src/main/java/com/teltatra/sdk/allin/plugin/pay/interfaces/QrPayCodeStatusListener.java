/*
 * Callbacks from the QR pay flow: code load failure or success, payment success with the order
 * number, and dismissal.
 */
package com.teltatra.sdk.allin.plugin.pay.interfaces;

public interface QrPayCodeStatusListener {

    /**
     * 二维码获取失败
     */
    void onQrCodeLoadFailed(String msg);

    /**
     * 二维码获取成功
     */
    void onQrCodeLoadSuccess();


    void onPaymentSuccess(String outOrderNo);

    // 弹框消失
    void dismiss();
}
