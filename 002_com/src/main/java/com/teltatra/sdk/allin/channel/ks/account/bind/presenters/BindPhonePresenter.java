/*
 * Verifies a phone number and code for binding and passes the result to the view. It shows
 * loading, delegates to the model, and then sends either the phone number and token or the error
 * code and message to the view. Each outcome is also reported under one event name, with result 1
 * on success or the error code.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.presenters;

import com.teltatra.sdk.allin.channel.ks.account.bind.contracts.BindPhoneContract;
import com.teltatra.sdk.allin.channel.ks.account.bind.models.BindPhoneModel;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter implements BindPhoneContract.Presenter {

    private static final String TAG = "BindPhonePresenter";

    private final BindPhoneContract.View mView;
    private final BindPhoneContract.Model mModel;

    public BindPhonePresenter(BindPhoneContract.View view) {
        mView = view;
        mModel = new BindPhoneModel();
    }

    @Override
    public void verifyCode(String phone, String code) {
        // The view is null-checked, but the result is still reported when there is no view.
        if (mView != null) {
            mView.showLoadingView();
        }
        mModel.verifyCode(phone, code, new BindPhoneContract.VerifyCodeResultCallback() {
            @Override
            public void onSuccess(String token) {
                if (mView != null) {
                    mView.dismissLoadingView();
                    mView.onVerifyCodeSuccess(phone, token);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("result", 1);
                KSReport.report("allin_sdk_bind_phone_result", params);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (mView != null) {
                    mView.dismissLoadingView();
                    mView.onVerifyCodeFailed(code, msg);
                }
                Map<String, Object> params = new HashMap<>();
                // The failure report reuses the model's error code as the result, so a report with
                // result 1 marks success only if the model never fails with code 1.
                params.put("result", code);
                params.put("errorMsg", msg);
                KSReport.report("allin_sdk_bind_phone_result", params);
            }
        });
    }
}
