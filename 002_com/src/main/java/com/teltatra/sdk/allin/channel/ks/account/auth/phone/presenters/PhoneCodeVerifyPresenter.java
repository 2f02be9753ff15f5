/*
 * Presenter that checks an SMS code for a phone number and uid, with an isBind flag passed through
 * to PhoneCodeVerifyModel. It puts a LoadingView over the most recent activity from
 * ActivityLifeCycleManager and starts the model request. On either callback it informs the view
 * first and then removes the overlay.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneCodeVerifyContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.models.PhoneCodeVerifyModel;

public class PhoneCodeVerifyPresenter implements PhoneCodeVerifyContract.Presenter {
    private final PhoneCodeVerifyContract.View mView;
    private final PhoneCodeVerifyContract.Model mModel;

    public PhoneCodeVerifyPresenter(PhoneCodeVerifyContract.View view) {
        this.mView = view;
        this.mModel = new PhoneCodeVerifyModel();
    }

    @Override
    public void verificationCode(String phoneNumber, String uid, String code, boolean isBind) {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        LoadingView loadingView = null;
        // If there is no valid activity, no overlay is shown and loadingView stays null, which
        // both callbacks check before removing it.
        if (NoneUtil.isValidActivity(activity)) {
            loadingView = LoadingView.show(activity, false);
        }

        // The anonymous callback can only capture an effectively final local, so the possibly null
        // overlay is copied here.
        LoadingView finalLoadingView = loadingView;
        mModel.verificationCode(phoneNumber, uid, code, isBind, new PhoneCodeVerifyContract.VerificationCallback() {
            @Override
            public void success(String response) {
                if (mView != null) {
                    mView.verificationCodeSuccess(response);
                }

                if (finalLoadingView != null) {
                    finalLoadingView.removeSelf();
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (mView != null) {
                    mView.verificationCodeFailed(errorCode, errorMsg);
                }

                if (finalLoadingView != null) {
                    finalLoadingView.removeSelf();
                }
            }
        });
    }
}
