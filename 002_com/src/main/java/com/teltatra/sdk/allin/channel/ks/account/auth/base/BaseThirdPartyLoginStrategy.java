/*
 * Runs a third-party authorization and then trades its tokens for a game-center login on the
 * server. executeAuthLogin loads the authorizer named by loadPluginClassName, cached per class
 * name in a static map shared by every instance. Its callbacks route to authSuccess, authFailed or
 * authCancel, each overridable. Success continues into loginToGameCenter, which posts the token
 * map with the type's platform and the app id and ends in callbackLoginResult. In no-UI mode,
 * failures and cancels reach the listener, while with UI they only show a toast.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.PhoneQuickLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.account.request.LoginRequest;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方授权登录入口
 */
public abstract class BaseThirdPartyLoginStrategy extends BaseLoginStrategy {

    /**
     * 按插件类名缓存第三方授权实例
     */
    private static final HashMap<String, ThirdPartyAuthorizer> authRequestCache = new HashMap<>();

    public BaseThirdPartyLoginStrategy(KSLoginPanelView loginPanelView) {
        super(loginPanelView);
    }

    /**
     * 第三方授权登录其它页面
     */
    public void changeLoginPanel(LoginType loginType, String passportUid, String phone) {

    }

    /**
     * 加载插件类名
     */
    public abstract String loadPluginClassName();

    /**
     * 执行第三方授权登录
     *
     * @param noUIMod 是否是无界面登录
     * @param extra   授权参数
     */
    protected void executeAuthLogin(boolean noUIMod, Bundle extra) {
        // A null authorizer means there is no plugin class name or the class could not be created;
        // the listener then gets code 10002 with the type in the message, and without a listener
        // the call simply returns.
        ThirdPartyAuthorizer authRequest = getAuthRequest();
        if (authRequest == null) {
            if (mAuthLoginResultListener != null) {
                LoginResult loginResult = new LoginResult(10002, "loginType un support:" + getLoginType(), null, null);
                loginResult.setNoUiLogin(noUIMod);
                mAuthLoginResultListener.onResult(loginResult);
            }
            return;
        }
        // Each outcome is first reported as an allin_sdk_login_thirdauth_result event, then handed
        // to the matching overridable auth method.
        authRequest.authorize(getActivity(), extra, new ThirdPartyAuthorizer.AuthCallback() {
            @Override
            public void onSuccess(ThirdPartyAuthResult thirdPartyAuthResult) {
                Flog.d(TAG, "execute auth success -> " + getLoginType());
                reportLoginThirdAuthResult(1, "success", getLoginType());
                authSuccess(noUIMod, thirdPartyAuthResult);
            }

            @Override
            public void onFailed(int i, String s) {
                Flog.d(TAG, "execute auth failed -> " + getLoginType());
                reportLoginThirdAuthResult(i, s, getLoginType());
                authFailed(noUIMod, i, s);
            }

            @Override
            public void onCancel() {
                Flog.d(TAG, "execute auth cancel -> " + getLoginType());
                // Cancel uses code 10001 both in this report and in the no-UI callback from
                // authCancel.
                reportLoginThirdAuthResult(10001, "cancel", getLoginType());
                authCancel(noUIMod);
            }

            @Override
            public Object invoke(String action, Object... args) {
                Flog.d(TAG, "execute auth invoke action -> " + action + " -> " + getLoginType());
                // The authorizer can call back into the panel through named actions; unknown
                // actions are ignored and every action returns null.
                if ("changPhoneLogin".equals(action)) {
                    String passportUid = "";
                    String phone = "";
                    // With fewer than two arguments the switch still happens with empty strings,
                    // e.g. args ["123"] gives passportUid "" and phone "".
                    if (args != null && args.length > 1) {
                        passportUid = String.valueOf(args[0]);
                        phone = String.valueOf(args[1]);
                    }
                    // changeLoginPanel is empty in this class, so this action only has an effect
                    // in subclasses that override it.
                    changeLoginPanel(LoginType.PHONE_VERIFICATION_CODE, passportUid, phone);
                } else if ("changPrivacyStatus".equals(action)) {
                    if (noUIMod) {
                        return null;
                    }
                    // The privacy state is copied into the panel only when the main view stack has
                    // a top entry that is not a PhoneQuickLoginStrategy and the first argument is
                    // a Boolean.
                    if (LoginPanelController.getInstance().getMainLoginViewTypeStack() != null
                            && !LoginPanelController.getInstance().getMainLoginViewTypeStack().empty()
                            && !(LoginPanelController.getInstance().getMainLoginViewTypeStack().peek() instanceof PhoneQuickLoginStrategy)) {
                        if (getLoginPanelView() != null && args != null && args.length > 0 && args[0] instanceof Boolean) {
                            getLoginPanelView().setPrivacyChecked((Boolean) args[0]);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * By default every successful authorization goes straight on to the server login.
     */
    public void authSuccess(boolean noUIMod, ThirdPartyAuthResult thirdPartyAuthResult){
        // 登录游戏中心
        loginToGameCenter(noUIMod, thirdPartyAuthResult);
    }

    public void authCancel(boolean noUIMod) {
        // Cancel with UI produces no listener callback; a toast is shown except for the USERNAME
        // type, which shows nothing.
        if(noUIMod) {
            callbackLoginResult(10001, "login by user cancel", null, noUIMod, null);
        } else {
            if (getLoginType() != LoginType.USERNAME) {
                ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_login_cancel_tips"));
            }
        }
    }

    public void authFailed(boolean noUIMod, int errCode, String errMsg){
        if (noUIMod) {
            // 直接回调结果
            callbackLoginResult(errCode, errMsg, null, true, null);
        } else {// 展示失败信息
            // The error code is appended to the localised text, e.g. code 3 shows "<failed text>
            // [3]"; the listener is not told.
            ToastManager.showToast(getActivity(), LanguageUtil.getString(getActivity(),"allin_teltatra_kssdk_login_failed_tips") + " [" + errCode + "]");
        }
    }

    /**
     * 获取AuthRequest,authRequestCache针对AuthRequest 进行明确的class缓存实例路由机制
     */
    public ThirdPartyAuthorizer getAuthRequest() {
        String className = loadPluginClassName();
        // An empty class name returns null without touching the cache.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        ThirdPartyAuthorizer authRequest = authRequestCache.get(className);
        if (authRequest == null) {
            // Reflection needs a public no-arg constructor, init receives the last Activity rather
            // than the panel's, and the instance is cached only after init returns; any exception
            // is logged and leaves the cache unchanged, so a later call tries again.
            try {
                authRequest = (ThirdPartyAuthorizer) Class.forName(className).newInstance();
                authRequest.init(KSApiProxy.getLastActivity());
                authRequestCache.put(className, authRequest);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return authRequest;
    }

    /**
     * 跳转BE服务器,进行登录
     */
    public void loginToGameCenter(final boolean noUiLogin, final ThirdPartyAuthResult thirdPartyAuthResult) {
        Flog.d(TAG, "begin third server login:" + getLoginType().value());

        // 快捷登录的loginType
        final LoginType loginType = getLoginType();
        final Map<String, String> tokenInfo = thirdPartyAuthResult.getTokenInfo();

        LoginResult.UnionPlatformAccountInfo unionPlatformAccountInfo = null;

        // OPPO 登录需要携带账号信息
        if (getLoginType() == LoginType.OPPO) {
            // This accountId is attached to the result through setUnionPlatformInfo in
            // callbackLoginResult; for every other type the union info stays null.
            final String accountId = (String) thirdPartyAuthResult.getUserInfo().get("accountId");
            LoginResult.UnionPlatformAccountInfo finalUnionPlatformAccountInfo = new LoginResult.UnionPlatformAccountInfo();
            finalUnionPlatformAccountInfo.setAccountId(accountId);
            unionPlatformAccountInfo = finalUnionPlatformAccountInfo;
        }

        if (getLoginPanelView() != null) {
            // Both response paths below dismiss this loading state before doing anything else.
            getLoginPanelView().showLoading(false);
        }

        // Copied into a final local because the anonymous subscriber can only capture effectively
        // final variables, and unionPlatformAccountInfo is reassigned above.
        final LoginResult.UnionPlatformAccountInfo finalUnionPlatformAccountInfo1 = unionPlatformAccountInfo;
        KwaiHttp.ins().create(LoginRequest.class).loginGameCenter(
                ConstantHOST.getHostGame(), loginType.platform(),
                KSApiProxy.getAppID(), tokenInfo)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getLoginPanelView() != null) {
                            getLoginPanelView().dismissLoading();
                        }
                        Flog.d(TAG, "login game center success：" + response.toString());
                        // optInt and optString give 0 and "" when the keys are absent, so a
                        // response without "result" reaches callbackLoginResult as code 0.
                        int code = response.optInt("result");
                        String errorMsg = response.optString("error_msg", "");
                        reportLoginThirdAuthServerResult(code, errorMsg, loginType);
                        // 用户未校验手机号
                        if (code == 100201140) {
                            // For this code the listener is not called: a default message is shown
                            // when the server gives none, and the main view switches to the phone
                            // strategy.
                            errorMsg = TextUtils.isEmpty(errorMsg) ? "未获取到手机号信息，请尝试其他登录方式" :
                                    errorMsg;
                            ToastManager.showToast(getActivity(),
                                    errorMsg);
                            LoginPanelController.getInstance().changeMainLoginViewType(
                                    LoginStrategyFactory.createAuthLoginTypeStr(getLoginPanelView(), "phone")
                            );
                            return;
                        }
                        callbackLoginResult(code, errorMsg, response, noUiLogin, finalUnionPlatformAccountInfo1);
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if (getLoginPanelView() != null) {
                            getLoginPanelView().dismissLoading();
                        }
                        Flog.e(TAG, "login game center failed：" + e.getMessage());
                        reportLoginThirdAuthServerResult(e.getErrorCode(), e.getMessage(), loginType);
                        // Network failures pass the exception's code and message, so the listener
                        // sees transport errors in the same code field as server results.
                        callbackLoginResult(e.getErrorCode(), e.getMessage(), null, noUiLogin, finalUnionPlatformAccountInfo1);
                    }
                });
    }

    /**
     * 告知登录结果给用户
     */
    protected void callbackLoginResult(int code, String msg, JSONObject serverData, boolean noUiMod, LoginResult.UnionPlatformAccountInfo unionPlatformAccountInfo) {
        Flog.d(TAG, "callbackLoginResult -> " + "code=" + code + ", msg=" + msg + ", serverData=" + serverData);
        if (mAuthLoginResultListener != null) {
            // The type is read again here through getLoginType, not taken from the value captured
            // when the request started.
            LoginResult loginResult = new LoginResult(code, msg, serverData, getLoginType());
            loginResult.setNoUiLogin(noUiMod);
            // 设置登录界面的来源
            loginResult.setAuthLoginSource(this);
            loginResult.setUnionPlatformInfo(unionPlatformAccountInfo);
            mAuthLoginResultListener.onResult(loginResult);
        }
    }

    private void reportLoginThirdAuthServerResult(int code, String errorMsg, LoginType loginType) {
        // USERNAME logins produce no server-result event; reportLoginThirdAuthResult applies the
        // same rule.
        if (loginType == LoginType.USERNAME) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("result", code);
        param.put("errorMsg", errorMsg);
        param.put("loginType", loginType.value());
        KSReport.loginReport("allin_sdk_login_thirdauth_server_result", param);
    }

    /**
     * Being static, it can be called without a strategy instance.
     */
    public static void reportLoginThirdAuthResult(int code, String errorMsg, LoginType loginType) {
        if (loginType == LoginType.USERNAME){
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("result", code);
        param.put("errorMsg", errorMsg);
        param.put("loginType", loginType.value());
        KSReport.loginReport("allin_sdk_login_thirdauth_result", param);
    }

    private static final String TAG = "BaseThirdAuthLogin";

}
