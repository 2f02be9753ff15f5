/*
 * Keeps both values fixed after construction and checks that both are present.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model;

import android.text.TextUtils;

/**
 * App id and key of a carrier SDK.
 */
public class OperatorParam {
    private final String appId;
    private final String appKey;

    public OperatorParam(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Either value empty makes the params unusable.
     */
    public boolean isInvalid() {
        // TextUtils.isEmpty counts null and "" as empty, so a null id or key also makes the params
        // invalid.
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey);
    }
}
