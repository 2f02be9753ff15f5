package com.teltatra.sdk.allin.channel.ks.account.interfaces;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;

/**
 * Declares the same three outcomes as ThirdPartyAuthorizer.AuthCallback, but the two types are
 * unrelated, so an implementation of one cannot be passed as the other.
 */
public interface ThirdPartyAuthCallback extends IBaseInterface {

    /**
     * 授权成功
     *
     * @param authResult 授权结果对象
     */
    void onSuccess(ThirdPartyAuthResult authResult);

    /**
     * 授权失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    void onFailed(int errorCode, String errorMessage);

    /**
     * 授权取消
     */
    void onCancel();

}
