/*
 * Presenter for SMS code login. It shows the view's loading state and hands the uid, phone number
 * and code to InputPhoneLoginModel. When the model calls back, it dismisses loading and passes the
 * view either a passport token or an error code and message.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.InputPhoneLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.models.InputPhoneLoginModel;

public class InputPhoneLoginPresenter implements InputPhoneLoginContract.Presenter {
    private static final String TAG = "InputPhoneLoginPresenter";

    private final InputPhoneLoginContract.View mView;
    private final InputPhoneLoginContract.Model mModel;

    public InputPhoneLoginPresenter(InputPhoneLoginContract.View view) {
        this.mView = view;
        this.mModel = new InputPhoneLoginModel();
    }

    @Override
    public void phoneCodeLogin(String uid, String phoneNumber, String code) {
        // The view may be null. The model call still runs, but its result is then dropped in both
        // callbacks.
        if (mView != null) {
            mView.showLoading();
        }

        mModel.phoneCodeLogin(uid, phoneNumber, code, new InputPhoneLoginContract.PhoneCodeLoginCallback() {
            @Override
            public void success(String passportToken) {
                if (mView != null) {
                    // Loading is dismissed before the result is delivered, on both the success and
                    // the failure path.
                    mView.dismissLoading();
                    mView.phoneLoginSuccess(passportToken);
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.phoneLoginFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
