/*
 * Runs the account login flow and keeps the signed-in session for the rest of the SDK. login
 * stores the requested type and callback, then tries a silent login with a cached token, a direct
 * login of one named type, or the login panel. Every login outcome comes back through
 * parseLoginResponse. On success it caches the token and history, checks whether the account is
 * being deleted, and only then reports success. Failures either reach the callback or restart the
 * dispatch with the stored type. The stored success result is what the getters, logout, logoff and
 * the user-center entry points read.
 */
package com.teltatra.sdk.allin.channel.ks.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;
import com.teltatra.sdk.allin.channel.ks.KSAccountCallbackManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.AutoLoginHelper;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnLoadPhoneListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;
import com.teltatra.sdk.allin.channel.ks.account.auth.taptap.TapTapLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.bind.views.AccountManagerView;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.account.request.LogoutRequest;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.constants.Constant;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.interfaces.LoginCallback;
import com.teltatra.sdk.allin.channel.ks.logoff.LoginLogoffAccountCallback;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffAccountManager;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.ks.union.UnionPlatformManager;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformGetAccountIdListener;
import com.teltatra.sdk.allin.channel.ks.user.KSUserInfoManager;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.KSUserCenterManager;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.List;

import org.json.JSONObject;

/***************************************
 *
 * 专职account的授权验证接口实现类
 *
 ***************************************/
public class AuthLoginManager {

    /**
     * Log tag shared by every Flog call in this class.
     */
    private static final String TAG = AuthLoginManager.class.getSimpleName();

    /**
     * 游戏指定的登录类型
     */
    private Object mGameSpecifiedLoginType;

    /**
     * Login panel, reused while it is still attached to an activity; finishLoginView closes it and
     * parseLoginResponse refreshes its history list.
     */
    private KSLoginPanelView mLoginView;

    /**
     * Callback from the latest login call; doLoginSuccess calls it without a null check, so login
     * must run before any success result arrives.
     */
    private LoginCallback mLoginCallback;

    /**
     * Set only in doLoginSuccess and cleared by logout; while it is null the getters return fixed
     * defaults instead.
     */
    private LoginResult mLoginSuccessResult;

    /**
     * Private so that the holder below creates the only instance.
     */
    private AuthLoginManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that step thread-safe.
     */
    private static class LoginManagerHolder {
        private static AuthLoginManager INSTANCE = new AuthLoginManager();
    }

    public static AuthLoginManager getInstance() {
        return LoginManagerHolder.INSTANCE;
    }

    /**
     * The type and callback are stored in fields so the retry paths can re-dispatch the same
     * request later without the caller.
     */
    public void login(Activity activity, Object loginType, LoginCallback loginCallback) {
        mGameSpecifiedLoginType = loginType;
        mLoginCallback = loginCallback;
        // When the union platform is supported, login goes ahead only once it reports a non-empty
        // account id.
        if (UnionPlatformManager.getInstance().supportUnionPlatform()) {
            UnionPlatformManager.getInstance().getAccountId(activity, new OnUnionPlatformGetAccountIdListener() {
                @Override
                public void onResult(String uid) {
                    if (TextUtils.isEmpty(uid)) {
                        // An empty uid ends the attempt at once with code 10060, passed to the
                        // callback argument instead of the field.
                        loginCallback.onResult(new LoginResult(10060, "device system account not login", null, null));
                    } else {
                        doKSLogin(activity, loginType);
                    }
                }
            });
        } else {
            doKSLogin(activity, loginType);
        }
    }

    private void doKSLogin(Activity activity, Object loginType) {
        //如果本地token可用，进行无UI的自动登录
        if (!TextUtils.isEmpty(AutoLoginHelper.getInstance().getCacheToken())) {
            // A cached token means a login with no UI; its result takes the same
            // parseLoginResponse path as every other strategy.
            BaseLoginStrategy strategy = LoginStrategyFactory.createAuthLoginType(null, LoginType.AUTO);
            strategy.setAuthLoginResultListener(authLoginResult -> parseLoginResponse(activity, authLoginResult));
            strategy.login(false);
        } else {
            // With no cached token the attempt is reported with LoginType.UNKNOWN before falling
            // through to normal dispatch.
            KSReport.reportLocalToken(false, LoginType.UNKNOWN);
            loginDistribute(activity, loginType);
        }
    }

    /**
     * 登录分发
     *
     * @param loginType 登录方式
     */
    private void loginDistribute(Activity activity, Object loginType) {
        // A String runs a named login, a List becomes the panel's option list, and anything else,
        // including null, opens the plain panel. The failure paths re-enter here with
        // mGameSpecifiedLoginType.
        Flog.v(TAG, "loginDistribute loginType=" + loginType);
        if (loginType instanceof String) {
            apiLogin(activity, (String) loginType);
        } else if (loginType instanceof List) {
            // Raw List passed on unchecked; the panel controller decides what its elements mean.
            List gameSpecifiedLoginBeanList = (List) loginType;
            LoginPanelController.getInstance().setGameSpecifiedLoginList(gameSpecifiedLoginBeanList);
            panelLogin(activity, null);
        } else {
            panelLogin(activity, null);
        }
    }

    /**
     * 通过有UI登录
     */
    private void panelLogin(Activity activity, String loginTypeStr) {
        Flog.v(TAG, "panelLogin loginTypeStr=" + loginTypeStr);
        //查询是否有登录历史，有直接登录界面，没有判断是否执行一键登录
        List<AccountHistoryBean> accountHistoryList = HistoryLoginPresenter.getInstance().getLoginAccountInfo();
        // Saved history accounts skip the phone-number lookup and open the panel at once.
        if (accountHistoryList != null && !accountHistoryList.isEmpty()) {
            showLoginView(activity, loginTypeStr);
            return;
        }
        // Both lookup callbacks hide the loading view and open the panel, so the lookup's outcome
        // does not change which screen shows next.
        AllinLoadingViewManager.getInstance().showLoadingView();
        OperatorManager.getInstance().loadPhoneNumber(new OnLoadPhoneListener() {
            @Override
            public void onSuccess(String phoneNumber) {
                AllinLoadingViewManager.getInstance().dismissLoadingView();
                showLoginView(activity, loginTypeStr);
            }

            @Override
            public void onFailed(OperatorError operatorError) {
                AllinLoadingViewManager.getInstance().dismissLoadingView();
                showLoginView(activity, loginTypeStr);
            }
        });
    }

    private void showLoginView(Activity activity, String loginTypeStr) {
        Flog.v(TAG, "showLoginView loginTypeStr=" + loginTypeStr);
        // An attached panel is shown again as it is, so a new loginTypeStr is ignored until the
        // old panel detaches. Its listener also keeps the activity it was created with.
        if (mLoginView == null || !mLoginView.isAttachActivity()) {
            Bundle arguments = new Bundle();
            // loginTypeStr may be null; the panel receives it under the key "specify_login".
            arguments.putString("specify_login", loginTypeStr);
            mLoginView = new KSLoginPanelView(arguments);
            mLoginView.setAuthLoginResultListener(loginResult -> parseLoginResponse(activity, loginResult));
        }
        // The panel is added to the frame manager on every call, whether it was just built or
        // reused.
        KwaiFrameViewManager.getInstance().add(activity, mLoginView);
    }

    /**
     * 指定登录方式，无编辑框登录
     *
     * @param loginType 具体登录方式
     */
    private void apiLogin(Activity activity, String loginType) {
        Flog.v(TAG, "apiLogin loginType=" + loginType);
        // For example "phone" resolves to a supported type and goes to the panel, while an unknown
        // string yields null or UNKNOWN and fails with 10002.
        LoginType authLoginType = LoginTypeUtil.supportLoginType(loginType);
        if (authLoginType == null || authLoginType == LoginType.UNKNOWN) {
            LoginResult loginFailResult = new LoginResult(10002, "loginType un support:" + loginType, null, null);
            // Marked as a no-UI failure so onAuthFailedResult sends it straight to the callback
            // and does not reopen the panel.
            loginFailResult.setNoUiLogin(true);
            onAuthFailedResult(activity, loginFailResult);
        } else {
            if ("phone".equals(loginType)) {
                // Phone login needs input, so it opens the panel with "phone" preset instead of
                // running a strategy.
                panelLogin(activity, "phone");
            } else {
                BaseLoginStrategy strategy = LoginStrategyFactory.createAuthLoginType(null, authLoginType);
                strategy.setAuthLoginResultListener(authLoginResult -> parseLoginResponse(activity, authLoginResult));
                // Named types other than phone run their strategy directly; the result goes
                // through parseLoginResponse.
                strategy.login(true);
            }
        }
    }

    /**
     * 登录失败的处理
     *
     * @param loginFailResult 登录失败的回调
     * @param activity        Activity
     */
    private void onAuthFailedResult(Activity activity, LoginResult loginFailResult) {
        Flog.v(TAG, "onAuthFailedResult loginFailResult=" + loginFailResult.toString());
        // A no-UI failure only reaches the callback, if one is set; a UI failure never reaches it
        // and restarts dispatch instead.
        if (loginFailResult.isNoUiLogin()) {
            // 无UI登录失败
            if (mLoginCallback != null) {
                mLoginCallback.onResult(loginFailResult);
            }
        } else {
            // 有UI登录失败
            loginDistribute(activity, mGameSpecifiedLoginType);
            int code = loginFailResult.getCode();
            String msg = loginFailResult.getMsg();
            // -10002 shows the localized network message; any other code shows its own message, or
            // the generic failure text if that message is empty.
            if (code == -10002) {
                msg = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_error_network");
            } else if (TextUtils.isEmpty(msg)) {
                msg = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_login_failed_tips");
            }
            ToastManager.showToast(KSApiProxy.getContext(), msg);
        }
    }

    /**
     * 处理授权登录响应
     *
     * @param authLoginResult        code==1 授权登录成功，其他授权登录失败
     * @param activity Activity
     */
    private void parseLoginResponse(Activity activity, LoginResult authLoginResult) {
        Flog.v(TAG, "parseLoginResponse authLoginResult=" + authLoginResult.toString());
        int code = authLoginResult.getCode();
        // Token and history are cached before the logoff check, so they are kept even when that
        // check sends the user back to login.
        if (code == 1) {
            //缓存登录信息
            cacheAutoLoginInfo(authLoginResult);
            cacheHistoryLoginInfo(authLoginResult);
            //查询注销账号信息
            checkAccountLogoff(activity, authLoginResult);
        } else if (code == 10001) {
            //用户取消授权登录
            finishLoginView();
            // A user cancel closes the panel and passes the cancel result through unchanged.
            if (mLoginCallback != null) {
                mLoginCallback.onResult(authLoginResult);
            }
        } else {
            //判断授权登录失败错误码是否需要清除授权登录历史信息
            if (Constant.shouldDeleteLoginHistory(code) || code == 10058) {
                AutoLoginHelper.getInstance().clear();
                HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(authLoginResult.getGameID());
                //自动登录失效，提示后重新分发登录
                if (authLoginResult.isAutoLogin()) {
                    String msg = authLoginResult.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastManager.showToast(KSApiProxy.getContext(), msg);
                    }
                    loginDistribute(activity, mGameSpecifiedLoginType);
                } else {
                    // After a history-account failure the panel reloads its list so the account
                    // just deleted disappears.
                    if (authLoginResult.isHistoryLogin() && mLoginView != null) {
                        mLoginView.refreshHistoryAccounts();
                    }
                    onAuthFailedResult(activity, authLoginResult);
                }
            } else if (code == 100201116 || code == 100201128) {
                //用户被永久封停
                showUserBannedDialog(activity, authLoginResult);
            } else {
                onAuthFailedResult(activity, authLoginResult);
            }
        }
    }

    /**
     * 1.关闭登录界面
     * 2.移除所有view
     */
    private void finishLoginView() {
        if (mLoginView != null) {
            mLoginView.finish();
            mLoginView.finish();
            // Removes every frame view in the panel's group, so views opened on top of the panel
            // close with it.
            KwaiFrameViewManager.getInstance().removeAllViews(mLoginView.getGroupId());
        }
    }

    /**
     * 查询当前是否处于注销中的状态（包括授权登录成功，查询uid注销状态成功）
     *
     * @param activity        Activity
     * @param authLoginResult 登录成功结果
     */
    private void checkAccountLogoff(Activity activity, LoginResult authLoginResult) {
        // Success is held back until this check answers; a logoff check code of 1 means the
        // account is not being deleted.
        LogoffAccountManager.checkHaveLogoffAccount(authLoginResult, new LoginLogoffAccountCallback() {
            @Override
            public void onNext(int code, String msg) {
                if (code == 1) {
                    //注销查询成功且非注销状态，回调登录成功
                    doLoginSuccess(authLoginResult);
                } else {
                    // UI login: sign out locally, close the panel and dispatch again. logout reads
                    // mLoginSuccessResult, which this attempt has not set yet.
                    if (!authLoginResult.isNoUiLogin()) {
                        //有UI登录，直接登出，重新分发
                        logout(false);
                        finishLoginView();
                        loginDistribute(activity, mGameSpecifiedLoginType);
                    } else {
                        //无UI登录，直接回调登录结果
                        LoginResult loginResult = new LoginResult(code, msg, null, authLoginResult.getLoginType());
                        if (mLoginCallback != null) {
                            mLoginCallback.onResult(loginResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * 用户被永久封停提示框
     */
    private void showUserBannedDialog(Activity activity, LoginResult loginResult) {
        // The title and button text come from localized resources; the message comes from the
        // server result and must be non-null.
        String mTitle = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_hint_title");
        String mPositiveButtonText = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_hint_confirm");
        // Inserting a U+200B zero-width space on each side of every "~" lets the text wrap at the
        // tildes without any visible change.
        String msg = loginResult.getMsg().replace("~", "\u200B~\u200B");
        AllinCommonDialog tipDialog = new AllinCommonDialog.Builder()
                .setTitle(mTitle)
                .setMessage(msg, Gravity.START)
                .setPositiveButton(mPositiveButtonText, view -> {
                    // Confirming signs out first, then either reopens login for a UI attempt or
                    // hands the ban result to the callback for a no-UI attempt.
                    logout(false);
                    if (!loginResult.isNoUiLogin()) {
                        //有UI登录，重新登录
                        loginDistribute(activity, mGameSpecifiedLoginType);
                    } else {
                        //无UI登录，直接对外回调
                        if (mLoginCallback != null) {
                            mLoginCallback.onResult(loginResult);
                        }
                    }
                    // The dialog closes itself last, after the follow-up action has started.
                    view.finish();
                }).create();
        KwaiFrameViewManager.getInstance().add(activity, tipDialog);
    }

    private void doLoginSuccess(LoginResult authLoginResult) {
        // The panel closes and the result is stored before the callback runs, so getters called
        // inside the callback already see this login.
        finishLoginView();
        mLoginSuccessResult = authLoginResult;
        // The message is overwritten with "login success" whatever text the server returned.
        authLoginResult.setMsg("login success");
        mLoginCallback.onResult(authLoginResult);
    }

    /**
     * 缓存授权登录历史信息
     */
    private void cacheHistoryLoginInfo(LoginResult authLoginResult) {
        // Reads the raw server data, which must be non-null here; optString returns "" for a
        // missing key, which triggers the fetch branch.
        String userName = authLoginResult.getServerRawData().optString("user_name");
        if (TextUtils.isEmpty(userName)) {
            String appId = KSApiProxy.getAppID();
            String gameId = authLoginResult.getGameID();
            String gameToken = authLoginResult.getGameToken();
            // Without a name from the server, user info is fetched with this login's app id, game
            // id and token.
            KSUserInfoManager.getInstance().requestUserInfo(appId, gameId, gameToken, new QueryUserInfoListener() {
                @Override
                public void onSuccess(AllinUserInfo allinUserInfo) {
                    String userName = allinUserInfo.getUserName();
                    // The welcome toast shows in both outcomes, but history is saved only when the
                    // name was fetched.
                    KSApiProxy.showWelcomeToast();
                    HistoryLoginPresenter.getInstance().saveLoginAccountInfo(authLoginResult, userName);
                }

                @Override
                public void onFailed(int code, String msg) {
                    KSApiProxy.showWelcomeToast();
                    Flog.e(TAG, "requestUserInfo failed " + msg + "[" + code + "]");
                }
            });
        } else {
            // A name from the server is saved at once, and this branch shows no welcome toast.
            HistoryLoginPresenter.getInstance().saveLoginAccountInfo(authLoginResult, userName);
        }
    }

    /**
     * 缓存自动登录信息
     */
    private void cacheAutoLoginInfo(LoginResult loginResult) {
        if (loginResult == null) {
            return;
        }
        // Game id and login type are cached for every successful result, auto logins included.
        JSONObject serverRawData = loginResult.getServerRawData();
        String gameId = serverRawData.optString("game_id", "");
        AutoLoginHelper.getInstance().cacheGameId(gameId);
        AutoLoginHelper.getInstance().cacheLoginType(loginResult.getLoginType());
        // An auto login keeps the refresh token already cached, and an empty refresh_token never
        // replaces a stored one.
        if (loginResult.isAutoLogin()) {
            return;
        }
        String refreshToken = serverRawData.optString("refresh_token", "");
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        AutoLoginHelper.getInstance().cacheToken(refreshToken);
    }

    /**
     * 授权登录成功的gameId
     */
    public String getGameId() {
        // Returns "" until a login succeeds, which makes logout skip the server request.
        if (mLoginSuccessResult != null) {
            return mLoginSuccessResult.getGameID();
        }
        return "";
    }

    public LoginResult getLoginSuccessResult() {
        if (mLoginSuccessResult != null) {
            return mLoginSuccessResult;
        }
        // A fresh empty LoginResult lets callers such as logoff read fields without a null check;
        // its login type may be null.
        return new LoginResult();
    }

    /**
     * 授权登录成功的令牌
     */
    public String getGameToken() {
        if (mLoginSuccessResult != null) {
            return mLoginSuccessResult.getGameToken();
        }
        return "";
    }

    /**
     * 授权登录成功的uid
     */
    public String getUid() {
        if (mLoginSuccessResult != null) {
            return mLoginSuccessResult.getUid();
        }
        // Returns "0" when nobody is logged in, unlike the other getters, which return "".
        return "0";
    }

    /**
     * 是否已授权登录成功
     */
    public boolean isLoginSuccess() {
        // Requires the stored result to carry code 1.
        return mLoginSuccessResult != null && mLoginSuccessResult.getCode() == 1;
    }

    /**
     * 游戏登出
     */
    public void logout(boolean needCallback) {
        Flog.i(TAG, "logout");
        String appID = KSApiProxy.getAppID();
        String gameID = getGameId();
        String gameToken = getGameToken();
        // The server is told only when app id, game id and token are all non-empty; otherwise only
        // local state is cleared.
        if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(gameID) && !TextUtils.isEmpty(gameToken)) {
            KwaiHttp.ins()
                    .create(LogoutRequest.class)
                    .logout(ConstantHOST.getHostGame(), appID, gameID, gameToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Flog.d(TAG, "logout " + response);
                        }

                        @Override
                        public void onFailure(KwaiNetException error) {
                            error.printStackTrace();
                            Flog.d(TAG, "logout fail: " + error.getMessage());
                        }
                    });
        }
        // Must run before mLoginSuccessResult is cleared, because logoutTapTap reads it to find
        // the TapTap strategy.
        logoutTapTap();
        UnionPlatformManager.getInstance().logout(KSApiProxy.getContext());
        AutoLoginHelper.getInstance().clear();
        KSUserInfoManager.getInstance().clearUserInfo();
        mLoginSuccessResult = null;
        // Internal retry paths pass false; only a user-requested logout, such as from
        // showLogoffTips, notifies the game through onLogout.
        if (needCallback) {
            KSAccountCallbackManager.getInstance().onLogout();
        }
    }

    private void logoutTapTap() {
        TapTapLoginStrategy tapTapLoginStrategy = null;
        // Acts only when the stored login was a TapTap login and its source object really is a
        // TapTapLoginStrategy.
        if (mLoginSuccessResult != null && mLoginSuccessResult.isTapTapLogin()) {
            if (mLoginSuccessResult.getAuthLoginSource() instanceof TapTapLoginStrategy) {
                tapTapLoginStrategy = (TapTapLoginStrategy) mLoginSuccessResult.getAuthLoginSource();
            }
        }
        if (tapTapLoginStrategy != null) {
            ThirdPartyAuthorizer authRequest = tapTapLoginStrategy.getAuthRequest();
            if (authRequest != null) {
                Bundle bundle = new Bundle();
                // Sends a "tap_logout" scoped request through the same authorizer, on the last
                // tracked activity and with no listener.
                bundle.putString("tap_request_scope", "tap_logout");
                authRequest.authorize(ActivityLifeCycleManager.ins().getLastActivity(), bundle, null);
            }
        }
    }

    /**
     * 注销当前游戏账号
     */
    public void logoff() {
        // Runs the whole check on the UI thread because it can open dialogs or an H5 page.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.i(TAG, "logoff account");
                LoginType loginType = getLoginSuccessResult().getLoginType();
                // For example, no stored login gives a null type, so loginValue is "", and the
                // request then stops with 10004.
                String loginValue = loginType != null ? loginType.platform() : "";
                if (!isLoginSuccess()) {
                    LogoffResult logoffResult = new LogoffResult(10004, "user un login", loginType);
                    KSAccountCallbackManager.getInstance().onLogoffResult(logoffResult);
                    return;
                }
                // Runs only after the login check passes and before the activity check.
                LogoffAccountManager.StaticLogoffClick();
                //当前界面可用
                Activity activity = KSApiProxy.getLastActivity();
                if (!NoneUtil.isValidActivity(activity)) {
                    LogoffResult logoffResult = new LogoffResult(10003, "activity is invalid:invoke function logoffAccount", loginType);
                    KSAccountCallbackManager.getInstance().onLogoffResult(logoffResult);
                    return;
                }
                // OPPO logins get a tips dialog instead of the H5 deletion page.
                if (loginType == LoginType.OPPO) {
                    showLogoffTips(activity);
                    return;
                }
                // The H5 page receives the login type's platform value.
                LogoffAccountManager.showLogoffAccountH5(activity, loginValue);
            }
        });
    }

    private void showLogoffTips(Activity activity) {
        AllinCommonDialog tipDialog = new AllinCommonDialog.Builder()
                .setTitle("提示")
                .setMessage("请使用官方手机号重新进行账号登录后再完成账号注销。", Gravity.START)
                .setPositiveButton("重新登录", view -> {
                    // The dialog closes first, then logout(true) signs out and notifies the game
                    // through onLogout.
                    view.finish();
                    AuthLoginManager.getInstance().logout(true);
                }).setNegativeButton("取消", KwaiFrameView::finish).create();
        KwaiFrameViewManager.getInstance().add(activity, tipDialog);
    }

    /**
     * 展示用户中心
     */
    public void showUserCenter(Activity activity) {
        // Unlike showMultiLogin, the caller's activity is used here without a validity check.
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG, "showUserCenter");
            if (!isLoginSuccess()) {
                Flog.d(TAG, "showUserCenter: user un login");
                return;
            }
            KSUserCenterManager.getInstance().showUserCenter(activity);
        });
    }

    /**
     * 展示多账号登录框
     */
    public void showMultiLogin() {
        // Both checks only log and return, so the caller gets no failure signal.
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG, "showMultiLogin");
            if (!isLoginSuccess()) {
                Flog.d(TAG, "showMultiLogin: user un login");
                return;
            }
            Activity activity = KSApiProxy.getLastActivity();
            if (!NoneUtil.isValidActivity(activity)) {
                Flog.d(TAG, "showMultiLogin: activity is invalid");
                return;
            }
            KSUserCenterManager.getInstance().showMultiLogin(activity);
        });
    }

    /**
     * 展示账号管理界面
     */
    public void showAccountManager() {
        // Runs on the calling thread, unlike showUserCenter and showMultiLogin, which post to the
        // UI thread.
        Flog.i(TAG, "showAccountManager");
        if (!isLoginSuccess()) {
            Flog.w(TAG, "showAccountManager: user un login");
            return;
        }
        Activity activity = KSApiProxy.getLastActivity();
        if (!NoneUtil.isValidActivity(activity)){
            Flog.w(TAG, "showAccountManager:activity is invalid");
            return;
        }
        // The loading view is removed in both callbacks before anything else is shown.
        LoadingView loadingView = LoadingView.show(activity, false);
        // User info is fetched again with the stored game id and token instead of using cached
        // data.
        KSUserInfoManager.getInstance().requestUserInfo(KSApiProxy.getAppID(), getGameId(), getGameToken(), new QueryUserInfoListener() {
            @Override
            public void onSuccess(final AllinUserInfo allinUserInfo) {
                loadingView.removeSelf();
                AccountManagerView accountManagerView = new AccountManagerView(allinUserInfo);
                // Each bind or unbind result is only reported with its success flag, error code
                // and type value.
                accountManagerView.setOnBinderAccountListener((type, isSuccess, errorCode, errorMsg) -> {
                    KSReport.reportBindOrUnbindResult(isSuccess, errorCode, type.value());
                });
                KwaiFrameViewManager.getInstance().add(activity, accountManagerView);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingView.removeSelf();
                // -10002 shows the localized network message; other failures show the server text,
                // or nothing if it is empty.
                if (code == -10002) {
                    String netErrorMsg = LanguageUtil.getString(activity, "allin_teltatra_kssdk_error_network");
                    ToastManager.showToast(activity, netErrorMsg);
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastManager.showToast(activity, msg);
                }

            }
        });
    }
}
