package com.teltatra.sdk.allin.channel.ks.union.interfaces;

/**
 * 渠道支付监听
 */
public interface OnUnionPlatformPayListener {

    //支付成功
    void onSuccess(String message);

    //支付失败
    void onFailed(int errorCode, String errorMsg);

}
