/*
 * Holds the outcome of an account logoff: its code, message and login type. getLoginType returns
 * UNKNOWN in place of a null type, while toString prints the raw field, which can be null.
 */
package com.teltatra.sdk.allin.channel.ks.logoff;

import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

public class LogoffResult {

    private int code;
    private String msg;
    private LoginType mLoginType;

    public LogoffResult(int code, String msg, LoginType loginType) {
        this.code = code;
        this.msg = msg;
        mLoginType = loginType;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginType getLoginType() {
        return mLoginType == null ? LoginType.UNKNOWN : mLoginType;
    }

    @Override
    public String toString() {
        return "LogoffResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginType=" + mLoginType +
                '}';
    }
}
