/*
 * Receives the end of phone-input login: a token, an error, a cancel or a close.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces;

public interface OnInputPhoneLoginResultCallback {

    void onSuccess(String token);

    void onFailure(int errorCode, String errorMsg);

    void onCancel();

    void onClose();
}
