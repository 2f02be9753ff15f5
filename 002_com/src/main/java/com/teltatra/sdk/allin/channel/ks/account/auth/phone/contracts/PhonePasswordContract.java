/*
 * Defines the view, presenter, model and callback contracts for logging in with a phone number and
 * password, where the model reports a token or a result code and message.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts;

public class PhonePasswordContract {

    public interface View {

        void phonePasswordLoginSuccess(String token);

        void phonePasswordLoginFailed(int result, String errorMsg);
    }

    public interface Presenter {

        void phonePasswordLogin(String phoneCode, String password);
    }

    public interface Model {

        void phonePasswordLogin(String phoneCode, String password, PhonePasswordLoginCallback callback);

    }

    public interface PhonePasswordLoginCallback {

        void success(String token);

        void failed(int result, String errorMsg);

    }
}
