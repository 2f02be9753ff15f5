/*
 * Presenter for login by phone number and password. It shows a LoadingView on the latest activity
 * when that activity is valid, then calls PhonePasswordModel. On each outcome it records a login
 * result event through KSReport, removes the overlay, and then gives the view the token or the
 * error.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.presenters;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhonePasswordContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.models.PhonePasswordModel;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

public class PhonePasswordPresenter implements PhonePasswordContract.Presenter {

    private final PhonePasswordContract.View mView;
    private final PhonePasswordContract.Model mModel;

    public PhonePasswordPresenter(PhonePasswordContract.View view) {
        mView = view;
        mModel = new PhonePasswordModel();
    }

    @Override
    public void phonePasswordLogin(String phoneNumber, String passportPassword) {
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        LoadingView loadingView = null;
        if (NoneUtil.isValidActivity(activity)) {
            loadingView = LoadingView.show(activity, false);
        }

        // The anonymous callback can only capture an effectively final local, so the possibly null
        // overlay is copied here.
        LoadingView finalLoadingView = loadingView;
        mModel.phonePasswordLogin(phoneNumber, passportPassword, new PhonePasswordContract.PhonePasswordLoginCallback() {
            @Override
            public void success(String responseToken) {
                // Success is reported as result 1 with an empty message, which reportLoginResult
                // leaves out of the event.
                reportLoginResult(1, "");
                if (finalLoadingView != null) {
                    finalLoadingView.removeSelf();
                }

                if (mView != null) {
                    mView.phonePasswordLoginSuccess(responseToken);
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                // A failure reports the model's error code as the result, and its message when
                // that message is not empty.
                reportLoginResult(errorCode, errorMsg);
                if (finalLoadingView != null) {
                    finalLoadingView.removeSelf();
                }

                if (mView != null) {
                    mView.phonePasswordLoginFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Builds the extra fields of the event. result is always set, and errorMsg only when it is
     * non-empty, so a null message adds no key. For example, a failure (-1, "timeout") sends
     * result=-1 and errorMsg=timeout, while a success sends only result=1.
     */
    private void reportLoginResult(int result, String errorMsg) {
        HashMap<String, Object> additionMap = new HashMap<>();
        additionMap.put("result", result);
        if (!TextUtils.isEmpty(errorMsg)) {
            additionMap.put("errorMsg", errorMsg);
        }
        KSReport.loginReport("allin_sdk_mobile_number_password_login_result",additionMap);
    }
}
