/*
 * Immutable outcome of a bind or unbind request: a result code, a message and the login type
 * involved. The getters never return null: a null type reads as LoginType.UNKNOWN, either as the
 * enum or as its type string, and a null or empty message reads as an empty string.
 */
package com.teltatra.sdk.allin.channel.ks.account.beans;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

public class BindResult {
    private final int code;
    private final String msg;
    private final LoginType mBindType;

    public BindResult(int code, String msg, LoginType bindType) {
        this.code = code;
        this.msg = msg;
        mBindType = bindType;
    }

    public int getCode() {
        return code;
    }

    public String getBindType() {
        if (mBindType == null) {
            return LoginType.UNKNOWN.type();
        }
        return mBindType.type();
    }

    public LoginType getBindTypeEnum() {
        return mBindType == null ? LoginType.UNKNOWN : mBindType;
    }

    public String getMsg() {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return msg;
    }

    @Override
    public String toString() {
        return "BindResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginType=" + getBindType() +
                '}';
    }
}
