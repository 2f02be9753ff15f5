/*
 * Defines the view, presenter, model and callback contracts for SMS-code phone login. The model
 * reports either a token or a result code with a message through PhoneCodeLoginCallback, the view
 * mirrors those outcomes, and the view also has hooks to show and dismiss loading.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts;

/**
 * @desc 输入手机号登录契约类
 */
public class InputPhoneLoginContract {

    public interface View {

        void phoneLoginSuccess(String token);

        void phoneLoginFailed(int result, String errorMsg);

        void showLoading();

        void dismissLoading();
    }

    public interface Presenter {

        void phoneCodeLogin(String passportUid, String phoneCode, String verifyCode);
    }

    public interface Model {

        void phoneCodeLogin(String passportUid, String phoneCode, String verifyCode, PhoneCodeLoginCallback callback);

    }

    public interface PhoneCodeLoginCallback {

        void success(String token);

        void failed(int result, String errorMsg);

    }
}
