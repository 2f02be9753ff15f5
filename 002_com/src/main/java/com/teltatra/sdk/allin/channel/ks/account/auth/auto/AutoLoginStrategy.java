/*
 * Auto-login strategy with no login view of its own. It refreshes the session from the game id,
 * token and login type cached in AutoLoginHelper. login first reports the local token. For an OPPO
 * login it checks the union platform account id against the id cached for that platform, and an
 * empty or changed id clears the caches, deletes the history entry and fails with 10058. Every
 * other path goes to AutoLoginPresenter, which shows and hides the loading view and calls back
 * loginSuccess or loginFailed. Both callbacks wrap the outcome in a LoginResult for the inherited
 * listener.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.auto;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.contracts.AutoLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.presenters.AutoLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.union.UnionPlatformManager;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformGetAccountIdListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import org.json.JSONObject;

/**
 * 自动登录
 */

public class AutoLoginStrategy extends BaseLoginStrategy implements AutoLoginContract.View {
    private static final String TAG = "AutoLoginImpl";
    /**
     * The presenter receives this object as its view, so its callbacks land in loginSuccess and
     * loginFailed below.
     */
    private final AutoLoginPresenter mLoginPresenter = new AutoLoginPresenter(this);
    private LoadingView mLoadingView;
    /**
     * Set on each login call and copied into every LoginResult, because the refresh answers
     * asynchronously.
     */
    private boolean mNoUiLogin = false;

    public AutoLoginStrategy(KSLoginPanelView frameView) {
        super(frameView);
    }

    /**
     * The UI hooks are empty: there is no layout (0), no icon and no main text.
     */
    @Override
    public void createLoginView() {
    }

    @Override
    public int quickLoginLayoutId() {
        return 0;
    }

    @Override
    public String drawableIconId() {
        return "";
    }

    @Override
    public String mainLoginText() {
        return "";
    }

    @Override
    public void login(boolean noUi) {
        // Stored before any asynchronous work starts, so the callbacks read the flag for this
        // call.
        mNoUiLogin = noUi;
        final String gameId = AutoLoginHelper.getInstance().getCachedGameId();
        String token = AutoLoginHelper.getInstance().getCacheToken();

        // 上报日志
        final LoginType realLoginType = AutoLoginHelper.getInstance().getCacheLoginType();
        KSReport.reportLocalToken(true, realLoginType);

        // Only OPPO logins get the account check, and it finishes in a callback before any refresh
        // is made.
        if (realLoginType == LoginType.OPPO){
            UnionPlatformManager.getInstance().getAccountId(KSApiProxy.getContext(), new OnUnionPlatformGetAccountIdListener() {
                @Override
                public void onResult(String accountId) {
                    // An empty account id is handled as an expired login. The auto-login cache and
                    // the history entry for this game are both removed before failing, so the
                    // stale token is not tried again.
                    if (TextUtils.isEmpty(accountId)) {
                        Flog.d(TAG, "accountId is empty");
                        AutoLoginHelper.getInstance().clear();
                        HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(gameId);
                        loginFailed(10058, "登录信息已过期，请重新登录", realLoginType);
                        return;
                    }
                    // The cached id is read from the "all_config_channel" store. An empty cached
                    // id with a non-empty account id counts as a mismatch and fails.
                    String cacheAccountId = MMKVUtils.getString("all_config_channel", "union_oppo_account_id", "");
                    Flog.d(TAG, "accountId=" + accountId + ", cacheAccountId=" + cacheAccountId);
                    if (!cacheAccountId.equals(accountId)) {
                        AutoLoginHelper.getInstance().clear();
                        HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(gameId);
                        loginFailed(10058, "登录信息已过期，请重新登录", realLoginType);
                    } else {
                        // 静默登录
                        mLoginPresenter.refreshToken(gameId, token, realLoginType);
                    }
                }

            });
        } else {
            // 静默登录
            mLoginPresenter.refreshToken(gameId, token, realLoginType);
        }
    }

    @Override
    public LoginType getLoginType() {
        // Identifies the strategy as AUTO. The cached real type travels separately in each result.
        return LoginType.AUTO;
    }

    @Override
    public void showLoadingView() {
        // Kept so dismissLoadingView can remove this view.
        mLoadingView = LoadingView.show(getActivity(), false);
    }

    @Override
    public void dismissLoadingView() {
        // The null check covers a dismiss that comes before any show.
        if (null != mLoadingView) {
            mLoadingView.removeSelf();
        }
    }

    @Override
    public void loginSuccess(JSONObject serverData, LoginType realLoginType) {
        // optInt gives 0 when "result" is missing. The code is passed on unchecked, so the
        // listener judges whether the server accepted the token.
        int result = serverData.optInt("result");
        String errorMsg = serverData.optString("error_msg", "");
        // With no listener set, the result is dropped.
        if (null != mAuthLoginResultListener) {
            LoginResult loginResult = new LoginResult(result, errorMsg, serverData, realLoginType);
            loginResult.setNoUiLogin(mNoUiLogin);
            loginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(loginResult);
        }
    }

    @Override
    public void loginFailed(int result, String errMsg, LoginType realLoginType) {
        if (null != mAuthLoginResultListener) {
            // Failures carry null server data, and the code is either 10058 from the OPPO check or
            // the one from the presenter.
            LoginResult loginResult = new LoginResult(result, errMsg, null, realLoginType);
            loginResult.setNoUiLogin(mNoUiLogin);
            loginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(loginResult);
        }
    }
}
