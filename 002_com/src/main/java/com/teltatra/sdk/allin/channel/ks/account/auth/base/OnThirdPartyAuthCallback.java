package com.teltatra.sdk.allin.channel.ks.account.auth.base;

import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;

/**
 * 第三方授权回调
 */
public interface OnThirdPartyAuthCallback {

    /**
     * 授权成功
     */
    void onSuccess(ThirdPartyAuthResult authResult);

    /**
     * 授权失败
     */
    void onFailed(int errorCode, String errorMsg);
}
