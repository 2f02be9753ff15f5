/*
 * Defines the contracts for one-tap login through the mobile operator. Failures carry needToast,
 * which the model sets false for operator authorization errors and true for server-side failures.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts;

public class PhoneQuickContract {

    public interface View {

        void phoneAuthSuccess(String token);

        void phoneAuthFailed(int result, String errorMsg, boolean needToast);

        void showLoading();

        void dismissLoading();
    }

    public interface Presenter {

        void phoneQuickLogin();
    }

    public interface Model {

        void phoneQuickLogin(PhoneQuickContract.PhoneLoginCallback callback);
    }

    public interface PhoneLoginCallback {

        void success(String token);

        void failed(int result, String errorMsg, boolean needToast);
    }
}
