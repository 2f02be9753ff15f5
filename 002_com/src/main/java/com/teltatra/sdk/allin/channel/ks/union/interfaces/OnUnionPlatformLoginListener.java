package com.teltatra.sdk.allin.channel.ks.union.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;

/**
 * 渠道登录监听
 */
public interface OnUnionPlatformLoginListener {

    //登录成功
    void onSuccess(ThirdPartyAuthResult result);

    //登录失败
    void onFailed(int errorCode, String errorMsg);

    //登录取消
    void onCancel();

}
