/*
 * Holds a carrier token and access code, stamped with the local time they were created, and tells
 * whether they have passed an expiry given in seconds.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model;

import android.text.TextUtils;

public class OperatorAuthInfo {

    private String token = "";

    private String accessCode = "";

    private long timestamp;
    /**
     * 过期时间，单位秒
     */
    private int expiredTime;

    public OperatorAuthInfo(String token) {
        this.token = token;
    }

    public OperatorAuthInfo(String token, String accessCode) {
        this.token = token;
        this.accessCode = accessCode;
        //这里使用本地创建时间作为当前认证时间
        this.timestamp = System.currentTimeMillis();
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getToken() {
        return token;
    }

    public String getAccessCode() {
        // A null accessCode passed to the constructor is returned as an empty string.
        return TextUtils.isEmpty(accessCode) ? "" : accessCode;
    }

    /**
     * token和accessCode相关信息是否过期
     *
     * @return true 过期了  false 在有效期内
     */
    public boolean isDataExpired() {
        // The age is measured in milliseconds and the expiry in seconds, hence the times 1000: an
        // expiredTime of 3600 gives 3,600,000 ms. After the one-argument constructor, timestamp
        // stays 0.
        return (System.currentTimeMillis() - timestamp) > (expiredTime * 1000);
    }
}
