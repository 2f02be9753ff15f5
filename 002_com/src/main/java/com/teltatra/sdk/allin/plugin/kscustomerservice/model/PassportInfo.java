package com.teltatra.sdk.allin.plugin.kscustomerservice.model;

import android.text.TextUtils;

/**
 * Passport answer of the customer-service host: service token, sid, uid and ssecurity.
 */
public class PassportInfo {
    private String serviceToken;
    private String sid;
    private String userId;
    private String ssecurity;

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSsecurity() {
        return ssecurity;
    }

    public void setSsecurity(String ssecurity) {
        this.ssecurity = ssecurity;
    }

    /**
     * Empty when the host gave no service token or no sid.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(serviceToken) || TextUtils.isEmpty(sid);
    }
}
