/*
 * Defines the contracts for checking an SMS code, where bindPhone chooses between binding the
 * phone to an account and a plain code login. Results come back as a token, or as a result code
 * with a message.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts;

/**
 * @desc 短信验证码契约类
 */
public class PhoneCodeVerifyContract {

    public interface View {

        void verificationCodeSuccess(String token);

        void verificationCodeFailed(int result, String errorMsg);

    }

    public interface Presenter {

        /**
         * An empty passportUid makes the model log in by phone number instead of verifying against
         * a uid.
         */
        void verificationCode(String phoneCode, String passportUid, String code, boolean bindPhone);
    }

    public interface Model {

        void verificationCode(String phoneCode, String passportUid, String code, boolean bindPhone, VerificationCallback callback);
    }

    public interface VerificationCallback {

        void success(String token);

        void failed(int result, String errorMsg);
    }

    public interface SendCodeCallback {

        void success();

        void failed(int result, String description);
    }
}
