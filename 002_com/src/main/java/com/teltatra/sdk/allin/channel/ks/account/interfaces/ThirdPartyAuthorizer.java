/*
 * Contract for a third-party authorization driver. init prepares it with an Activity and returns a
 * boolean, and authorize runs the flow and reports through the nested AuthCallback with success, a
 * failure code and message, or cancellation.
 */
package com.teltatra.sdk.allin.channel.ks.account.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.interfaces.IBaseInterface;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;

/**
 * 第三方授权驱动类
 */
public interface ThirdPartyAuthorizer extends IBaseInterface {

    /**
     * 初始化
     */
    boolean init(Activity activity);

    /**
     * Starts authorization from the given Activity; extra carries implementation-specific options,
     * and the outcome is delivered to authCallback.
     */
    void authorize(Activity activity, Bundle extra, AuthCallback authCallback);


    /**
     * 授权回调接口
     */
    interface AuthCallback extends IBaseInterface {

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
}
