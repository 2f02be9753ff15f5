/*
 * Receives one decode outcome: cancellation, decoded text, or an error code and message.
 */
package com.teltatra.sdk.allin.plugin.qrcode.allin;

public interface OnDecodeQrCodeListener {

    void onCancel();

    void onResult(String result);

    void onError(int errorCode, String errorMsg);
}
