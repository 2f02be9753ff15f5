/*
 * Callbacks through which account operations report their outcomes: login, logoff, logout, phone
 * binding, third-party bind and unbind, and SMS code sending. Phone binding and SMS results arrive
 * as a raw code, message and JSON object.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffResult;

import org.json.JSONObject;

public interface AccountListener {

    void onLoginResult(LoginResult result);

    void onLogoffResult(LogoffResult result);

    void onLogout();

    void onBindPhoneResult(int code, String msg, JSONObject jsonObject);

    void onBindResult(BindResult result);

    void onUnbindResult(BindResult result);

    void onSendSmsCodeResult(int code, String msg, JSONObject jsonObject);
}
