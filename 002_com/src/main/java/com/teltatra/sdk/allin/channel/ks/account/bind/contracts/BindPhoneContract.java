/*
 * Groups the view, model and presenter interfaces for checking an SMS code while binding a phone,
 * plus the callback the model reports through.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.contracts;

public class BindPhoneContract {

    public interface View {

        void showLoadingView();

        void dismissLoadingView();

        /**
         * 验证码校验成功
         */
        void onVerifyCodeSuccess(String ksAccessToken, String ksOpenID);

        /**
         * 验证码校验失败
         * @param errorCode     错误码
         * @param errorMsg      错误信息
         */
        void onVerifyCodeFailed(int errorCode, String errorMsg);

    }

    public interface Model {
        /**
         * BindPhoneModel reports through the callback either a passport token or the fixed marker
         * string phoneBindPassportSuccess, so the value passed to onSuccess is not always a token.
         */
        void verifyCode(String phone, String code, VerifyCodeResultCallback listener);

    }

    public interface Presenter {
        void verifyCode(String phone, String code);
    }

    /**
     * 验证码校验回调
     */
    public interface VerifyCodeResultCallback {
        /**
         * 校验成功
         * @param accessToken passportToken，或绑定成功时的结果标识
         */
        void onSuccess(String accessToken);

        /**
         * 校验失败
         * @param errorCode   错误码
         * @param errorMessage 错误信息
         */
        void onFailed(int errorCode, String errorMessage);
    }

}
