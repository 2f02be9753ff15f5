/*
 * Carries a uid, a staging flag and a service token for push setup; the package-private fields
 * default to 0, false and an empty string.
 */
package com.teltatra.sdk.allin.push.kwai.bean;

public class PushInitData {

    long uid = 0;
    boolean isStaging = false;
    String serviceToken = "";

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isStaging() {
        return isStaging;
    }

    public void setStaging(boolean staging) {
        isStaging = staging;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }
}
