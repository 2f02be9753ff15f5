/*
 * Connects a username login view to a UsernameLoginModel that the presenter creates itself. Each
 * login or register call shows the loading view and hands the credentials to the model. On either
 * outcome it dismisses loading before passing the result on. A null view is tolerated throughout:
 * the model still runs, but nothing is shown.
 */
package com.teltatra.sdk.allin.channel.ks.username.presenters;

import com.teltatra.sdk.allin.channel.ks.username.contracts.UsernameLoginContract;
import com.teltatra.sdk.allin.channel.ks.username.models.UsernameLoginModel;

public class UsernameLoginPresenter implements UsernameLoginContract.Presenter {
    private static final String TAG = "AutoLoginPresenter";

    private final UsernameLoginContract.Model mModel;
    private final UsernameLoginContract.View mView;

    public UsernameLoginPresenter(UsernameLoginContract.View view) {
        this.mView = view;
        mModel = new UsernameLoginModel();
    }

    @Override
    public void login(final String username, String password) {
        if (null != mView) {
            mView.showLoadingView();
        }
        mModel.login(username, password, new UsernameLoginContract.UsernameLoginCallback() {
            @Override
            public void success(String tokenOrPassportUid, int loginResultType, String phoneNumber) {
                if (null != mView) {
                    mView.dismissLoadingView();
                    // The token-or-uid, loginResultType and phone number pass through unchanged,
                    // leaving the view to decide what the type means.
                    mView.loginSuccess(tokenOrPassportUid, loginResultType, phoneNumber);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (null != mView) {
                    mView.dismissLoadingView();
                    mView.loginFailed(code, message);
                }
            }
        });
    }

    @Override
    public void register(final String username, final String password) {
        if (null != mView) {
            mView.showLoadingView();
        }
        mModel.register(username, password, new UsernameLoginContract.UsernameLoginCallback() {
            @Override
            public void success(String tokenOrPassportUid, int loginResultType, String phoneNumber) {
                if (null != mView) {
                    mView.dismissLoadingView();
                    // Registration success sends the entered username and password back to the
                    // view with the token, dropping loginResultType and the phone number.
                    mView.showRegisterSuccessView(username, password, tokenOrPassportUid);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (null != mView) {
                    mView.dismissLoadingView();
                    // Registration failures use registerFailed rather than loginFailed, so the
                    // view can tell the two flows apart.
                    mView.registerFailed(code, message);
                }
            }
        });
    }
}
