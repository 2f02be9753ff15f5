/*
 * Links one view to its own AutoLoginModel, created in the constructor. refreshToken shows the
 * loading view, asks the model to refresh, and on either outcome hides the loading view before
 * handing the result to the view. The realType given at call time is the one passed back with that
 * result.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.auto.presenters;

import com.teltatra.sdk.allin.channel.ks.account.auth.auto.contracts.AutoLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.models.AutoLoginModel;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

import org.json.JSONObject;

/**
 * 自动登录 Presenter
 */

public class AutoLoginPresenter implements AutoLoginContract.Presenter {
    private final static String TAG = "AutoLoginPresenter";
    private final AutoLoginContract.Model mModel;
    private final AutoLoginContract.View mView;

    public AutoLoginPresenter(AutoLoginContract.View view) {
        mView = view;
        mModel = new AutoLoginModel();
    }

    @Override
    public void refreshToken(String gameId, String token, final LoginType realType) {
        // A null view still lets the request go out, but both outcomes are then dropped.
        if (null != mView) {
            mView.showLoadingView();
        }
        mModel.refreshToken(gameId, token, realType, new OAuthLoginCallback() {
            @Override
            public void success(JSONObject serverData) {
                if (null != mView) {
                    // The loading view is dismissed before the result is delivered, so handlers
                    // never run while it is still showing.
                    mView.dismissLoadingView();
                    mView.loginSuccess(serverData, realType);
                }
            }

            @Override
            public void failed(int result, String errMsg) {
                if (null != mView) {
                    mView.dismissLoadingView();
                    // realType is captured from this call, so overlapping calls each get their own
                    // type back.
                    mView.loginFailed(result, errMsg, realType);
                }
            }
        });
    }
}
