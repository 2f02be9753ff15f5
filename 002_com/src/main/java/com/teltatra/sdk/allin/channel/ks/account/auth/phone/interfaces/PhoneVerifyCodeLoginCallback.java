/*
 * Reports an SMS-code login outcome as a user token or an error code.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.interfaces;

public interface PhoneVerifyCodeLoginCallback {

    void onSuccess(String userToken);

    void onFailure(int code, String message);
}
