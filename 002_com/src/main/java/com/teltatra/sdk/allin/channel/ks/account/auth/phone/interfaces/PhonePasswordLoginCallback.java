/*
 * Reports a password login outcome, or asks to switch to code login for a phone.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces;

public interface PhonePasswordLoginCallback {

    void onSuccess(String userToken);

    void onShowVerifyCodeLogin(String phone);

    void onFailure(int code, String message);
}
