package com.teltatra.sdk.allin.channel.ks.union.interfaces;

/**
 * 渠道认证信息监听
 */
public interface OnUnionPlatformVerifyInfoListener {

    // 是否已认证
    void onSuccess(boolean haveVerified, boolean isAdult);

    // 认证失败
    void onFailure(int errorCode, String errorMsg);

}
