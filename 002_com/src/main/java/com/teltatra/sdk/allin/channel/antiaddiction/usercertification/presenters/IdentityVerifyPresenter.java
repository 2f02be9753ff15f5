/*
 * Sits between the certification view and IdentityVerifyModel. Each verify call shows the view's
 * loading state and hands the inputs to the model; the model's callback then hides loading and
 * passes the code and result back to the view. The model is built here rather than passed in, and
 * the view is null-checked both before and after the request.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.presenters;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.contracts.IdentityVerifyContract;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.models.IdentityVerifyModel;

import java.util.HashMap;

public class IdentityVerifyPresenter implements IdentityVerifyContract.Presenter {
    private static final String TAG = "AlipayVerifyPresenter";
    private final IdentityVerifyContract.View mView;
    private final IdentityVerifyContract.Model mModel;

    public IdentityVerifyPresenter(IdentityVerifyContract.View view){
        mView = view;
        mModel = new IdentityVerifyModel();
    }

    @Override
    public void identityCardVerify(String gameId, String gameToken, String id, String name) {
        Flog.d(TAG, "start identityCardVerify");
        if (mView!= null){
            mView.showLoadingView();
        }
        // The view calls run inside the model's callback, so the loading view stays up until the
        // model answers.
        mModel.requestIdentityCardVerify(gameId, gameToken, id, name, (code, result)->{
            if (mView != null){
                mView.dismissLoadingView();
                mView.identityCardVerifyResult(code, result);
            }
        });
    }

    @Override
    public void alipayVerify(String authCode, String alipayAppId, String gameId, String gameToken) {
        Flog.d(TAG, "start alipayVerify");
        if (mView!= null){
            mView.showLoadingView();
        }
        // The result event is reported before the view null check, so it is sent even without a
        // view, with the raw code as its result value.
        mModel.requestAlipayVerify(authCode, alipayAppId, gameId, gameToken, (code, result)->{
            HashMap<String, Object> params = new HashMap<>();
            params.put("result", code);
            AntiAddictionReport.loginReport("allin_sdk_realname_zfb_auth_result", params);
            if (mView != null){
                mView.dismissLoadingView();
                mView.alipayVerifyResult(code, result);
            }
        });
    }
}
