/*
 * Presenter for quick phone login, which takes no input. It shows the view's loading state and
 * runs PhoneQuickModel. On the callback it dismisses loading and passes the view the passport
 * token, or the error code, message and server error flag.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneQuickContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.models.PhoneQuickModel;

public class PhoneQuickPresenter implements PhoneQuickContract.Presenter {
    private static final String TAG = "PhoneQuickPresenter";

    private final PhoneQuickContract.View mView;
    private final PhoneQuickContract.Model mModel;

    public PhoneQuickPresenter(PhoneQuickContract.View view) {
        this.mView = view;
        this.mModel = new PhoneQuickModel();
    }

    @Override
    public void phoneQuickLogin() {
        // With a null view the model call still runs, and its outcome is dropped in both
        // callbacks.
        if (mView != null) {
            mView.showLoading();
        }

        mModel.phoneQuickLogin(new PhoneQuickContract.PhoneLoginCallback() {
            @Override
            public void success(String passportToken) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.phoneAuthSuccess(passportToken);
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg, boolean isServerError) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.phoneAuthFailed(errorCode, errorMsg, isServerError);
                }
            }
        });
    }
}
