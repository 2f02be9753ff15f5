/*
 * Binds and unbinds third-party or phone login types to the signed-in game account. The public
 * bindAccount and unbindAccount validate the requested type, query the user's current bindings,
 * and then call doBindAccount or doUnBindAccount. The numeric code and message from those calls
 * are wrapped in a BindResult for the caller. Binding first runs the type's ThirdPartyAuthorizer
 * and then posts the returned token map to the bind endpoint; unbinding posts straight to the
 * unbind endpoint. The single instance keeps the number from a failed phone bind for the next
 * attempt, and phone failures restart the bind flow instead of reporting back.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.bind.auth.BindPhoneImpl;
import com.teltatra.sdk.allin.channel.ks.account.bind.interfaces.OnBinderAccountListener;
import com.teltatra.sdk.allin.channel.ks.account.bind.request.AccountManagerRequest;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.interfaces.BindAccountCallback;
import com.teltatra.sdk.allin.channel.ks.interfaces.UnbindAccountCallback;
import com.teltatra.sdk.allin.channel.ks.user.KSUserInfoManager;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AccountBindManager {

    private static final String TAG = "KSAccountBindManager";

    /**
     * Holds the phone number from the last failed phone bind. It is handed to the next
     * BindPhoneImpl and then cleared, and it is written only in the phone failure paths of
     * bindRequest.
     */
    private String mPhoneNumber = "";


    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is created lazily and exactly once.
     */
    private static final class InstanceHolder {
        static final AccountBindManager instance = new AccountBindManager();
    }


    private AccountBindManager() {

    }

    public static AccountBindManager getInstance() {
        return InstanceHolder.instance;
    }

    public void bindAccount(String loginTypeStr, BindAccountCallback bindAccountCallback) {
        // Validation, the user-info query and the bind are all started from inside
        // ThreadUtil.executeUI, so the early rejections below are also delivered from there.
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG,"bindAccount:"  +loginTypeStr);
            final LoginType bindType = LoginTypeUtil.typeStr2LoginType(loginTypeStr);
            // Order matters here: unknown or refused types get 10002 before the username check, so
            // VISITOR and QRCODE never reach 10099.
            if(!supportBindType(bindType)){
                bindAccountCallback.onBind(new BindResult(10002,"not found loginType: " + loginTypeStr, bindType));
                return;
            }
            // Username cannot be bound through this manager, so it gets 10099 before any network
            // call.
            if(bindType == LoginType.USERNAME) {
                bindAccountCallback.onBind(new BindResult(10099,"loginType un support: " + loginTypeStr, bindType));
                return;
            }
            String appID = KSApiProxy.getAppID();
            String gameID = AuthLoginManager.getInstance().getGameId();
            String gameToken = AuthLoginManager.getInstance().getGameToken();
            // Current bindings are fetched with the stored game id and token, so a type that is
            // already bound is answered with 10005 without opening any auth UI.
            KSUserInfoManager.getInstance().requestUserInfo(appID, gameID, gameToken, new QueryUserInfoListener() {
                @Override
                public void onSuccess(AllinUserInfo allinUserInfo) {
                    boolean isBind = getBinderState(allinUserInfo, bindType);
                    if(isBind) {
                        BindResult bindResult = new BindResult(10005,"loginType already bind " + loginTypeStr, bindType);
                        bindAccountCallback.onBind(bindResult);
                    } else {
                        bindAccountByType(bindType, bindAccountCallback);
                    }
                }

                // When the query fails, the bind state is unknown, so the bind is attempted anyway
                // and the server's reply decides the result.
                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    bindAccountByType(bindType, bindAccountCallback);
                }
            });

        });
    }

    /**
     * Wraps the listener's code and message in a BindResult tagged with the requested type, so the
     * caller gets back the type it asked for, even on failure.
     */
    private void bindAccountByType(final LoginType bindType, BindAccountCallback bindAccountCallback) {
        doBindAccount(bindType, (code, msg) -> {
            BindResult bindResult = new BindResult(code, msg, bindType);
            bindAccountCallback.onBind(bindResult);
        });
    }

    /**
     * Mirrors bindAccount with the checks reversed: a bound type is unbound, an unbound type gets
     * 10006, and a failed query still attempts the unbind.
     */
    public void unbindAccount(String loginTypeStr, UnbindAccountCallback bindAccountCallback) {
        ThreadUtil.executeUI(() -> {
            Flog.d(TAG,"unBindAccount:"  +loginTypeStr);
            final LoginType bindType = LoginTypeUtil.typeStr2LoginType(loginTypeStr);
            if(!supportBindType(bindType)){
                bindAccountCallback.onUnbind(new BindResult(10002,"not found loginType: " + loginTypeStr, bindType));
                return;
            }

            // Phone is rejected here by matching the raw string before any request is made;
            // doUnBindAccount also refuses phone, with its own 10006 message.
            if("phone".equals(loginTypeStr) || bindType == LoginType.USERNAME) {
                bindAccountCallback.onUnbind(new BindResult(10099,"loginType un support: " + loginTypeStr, bindType));
                return;
            }
            String appID = KSApiProxy.getAppID();
            String gameID = AuthLoginManager.getInstance().getGameId();
            String gameToken = AuthLoginManager.getInstance().getGameToken();
            KSUserInfoManager.getInstance().requestUserInfo(appID, gameID, gameToken, new QueryUserInfoListener() {
                @Override
                public void onSuccess(AllinUserInfo allinUserInfo) {
                    boolean isBind = getBinderState(allinUserInfo, bindType);
                    if(isBind) {
                        unbindAccountByType(bindType, bindAccountCallback);
                    } else {
                        BindResult bindResult = new BindResult(10006,"loginType un bind:" + loginTypeStr, bindType);
                        bindAccountCallback.onUnbind(bindResult);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    unbindAccountByType(bindType, bindAccountCallback);
                }
            });

        });

    }

    private void unbindAccountByType(final LoginType bindType, UnbindAccountCallback bindAccountCallback) {
        doUnBindAccount(bindType, (code, msg) -> {
            BindResult bindResult = new BindResult(code, msg, bindType);
            bindAccountCallback.onUnbind(bindResult);
        });
    }

    /**
     * VISITOR and QRCODE are refused outright; any other type counts as supported only if
     * LoginTypeUtil.isSupport accepts it.
     */
    private boolean supportBindType(LoginType loginType) {
        if(loginType == LoginType.VISITOR || loginType == LoginType.QRCODE) {
            return false;
        }
        boolean isSupport = LoginTypeUtil.isSupport(loginType);
        return isSupport;
    }

    /**
     * 用户信息接口中， 返回的账号信息 是否绑定过该第三方平台
     * @param userInfo
     * @param bindType
     * @return
     */
    private boolean getBinderState(AllinUserInfo userInfo, LoginType bindType) {
        // A null user info reads as not bound, which lets bindAccount go ahead and makes
        // unbindAccount report 10006.
        if(userInfo == null) {
            return false;
        }
        // Phone and username are judged by the passport account's fields. Any other type, and
        // phone or username when there is no passport account, falls through to a lookup of
        // bindType.platform() as a key in the platform account map.
        if(("phone").equals(bindType.type()) && userInfo.getPassportAccount() != null) {
            return !TextUtils.isEmpty(userInfo.getPassportAccount().getPhoneNumber());
        } else if(bindType == LoginType.USERNAME && userInfo.getPassportAccount() != null) {
            return !TextUtils.isEmpty(userInfo.getPassportAccount().getUsername());
        } else {
            return userInfo.getPlatformAccount().containsKey(bindType.platform());
        }
    }

    /**
     * Can also be called directly with a listener. It reports the click, requires a valid last
     * activity (otherwise it returns 10003), picks an authorizer and starts authorization; the
     * outcome arrives through the listener.
     */
    public void doBindAccount(LoginType loginType, OnBinderAccountListener binderAccountListener) {
        Flog.d(TAG,"bindAccount:"  +loginType);
        getInstance().reportBindClick(loginType,0);
        Activity activity = KSApiProxy.getLastActivity();
        if(!NoneUtil.isValidActivity(activity)) {
            if(binderAccountListener != null) {
                binderAccountListener.onResult(10003,"activity is invalid invoke function bindAccount");
            }
            return;
        }
        ThirdPartyAuthorizer requestHandle;
        // Phone binding uses a BindPhoneImpl seeded with the stored number, which is cleared at
        // once so it serves a single attempt. Other types take their authorizer from the bind
        // strategy for that type.
        if(("phone").equals(loginType.type())) {
            requestHandle  = new BindPhoneImpl(mPhoneNumber);
            mPhoneNumber = null;
        } else {
            requestHandle = LoginStrategyFactory.createThirdPartyBindStrategy(loginType).getAuthRequest();
        }

        if(requestHandle == null) {
            binderAccountListener.onResult(10002,"loginType un support:" + loginType);
            return;
        }
        //获取一些配置参数
        Bundle bundle = new Bundle();
        // Extras passed to the authorizer depend on the type: TapTap gets its scope string, APP
        // gets the result of KSApiProxy.isKwaiAppInstall, and every other type gets an empty
        // bundle.
        if(loginType == LoginType.TapTap) {
            //tap 授权所需的 scope 参数
            bundle.putString("tap_request_scope", "tap_login");
        } else if(loginType == LoginType.APP) {
            bundle.putBoolean("installed_app", KSApiProxy.isKwaiAppInstall());
        }
        requestHandle.authorize(activity, bundle, new ThirdPartyAuthorizer.AuthCallback() {
            @Override
            public void onSuccess(ThirdPartyAuthResult result) {
                //auth 成功， 需要做绑定操作
                Map<String, String> bindParams = result.getTokenInfo();
                // A passportToken equal to this marker is treated as a bind that has already
                // finished: success code 1 is reported and no bind request is sent.
                if("phoneBindPassportSuccess".equals(bindParams.get("passportToken"))) {
                    if(binderAccountListener != null) {
                        binderAccountListener.onResult(1,"success");
                    }
                } else {
                    bindRequest(loginType, bindParams, binderAccountListener);
                }
            }

            @Override
            public void onFailed(int code , String message) {
                //auth 失败，直接返回
                if (binderAccountListener != null) {
                    binderAccountListener.onResult(code, message);
                }
            }

            @Override
            public void onCancel() {
                //auth 取消，直接返回
                if (binderAccountListener != null) {
                    binderAccountListener.onResult(10001,"user cancel");
                }
            }

            @Override
            public Object invoke(String key, Object... args) {
                return null;
            }
        });
    }

    private Map<String, Object> getBindParams(Bundle params) {
        Map<String,Object> mRequestParams = new HashMap<>();
        Set<String> keys = params.keySet();
        for(String key : keys){
            String value = params.getString(key);
            mRequestParams.put(key, value);
        }
        return mRequestParams;
    }


    /**
     * cgi 请求绑定
     * 绑定的成功与否最终依赖的是该cgi的返回值，1 代表绑定成功；手机号绑定失败时会重新发起绑定
     * @param loginType         auth授权登录的类型
     * @param bindParams        auth授权后返回的结果，该参数是用来请求cgi参数的
     * @param binderAccountListener
     */
    private void bindRequest(LoginType loginType, Map<String, String> bindParams, OnBinderAccountListener binderAccountListener) {
        // The loading view is shown only when the last activity is valid. It is captured in a
        // final copy so both callbacks can remove it before handling the reply.
        Activity loadingDialogActivity = KSApiProxy.getLastActivity();
        LoadingView loadingView = null;
        if(NoneUtil.isValidActivity(loadingDialogActivity)) {
            loadingView =  LoadingView.show(loadingDialogActivity, true);
        }
        String appID = KSApiProxy.getAppID();
        String gameId = AuthLoginManager.getInstance().getGameId();
        String gameToken = AuthLoginManager.getInstance().getGameToken();
        LoadingView finalLoadingView = loadingView;
        KwaiHttp.ins().create(AccountManagerRequest.class).
                bindAccount(ConstantHOST.getHostGame(), loginType.platform(), appID, gameId, gameToken, bindParams).
                subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        // optInt returns 0 when result is missing, so a reply without that field
                        // counts as a failure. Only result == 1 is success, and on success the
                        // message is replaced with "success".
                        int result = response.optInt("result");
                        String errMsg = response.optString("error_msg", "");
                        if(result == 1) {
                            errMsg = "success";
                        } else {
                            // A failed phone bind does not reach the listener. Instead, the
                            // entered number is saved, the whole bind flow restarts with a fresh
                            // BindPhoneImpl, and a failure toast is shown. The listener is called
                            // only when a later attempt ends.
                            if(("phone").equals(loginType.type())) {
                                mPhoneNumber = String.valueOf(bindParams.get("phoneNumber"));
                                doBindAccount(loginType, binderAccountListener);
                                showBindFailedToast(result, errMsg);
                                return;
                            }
                        }
                        if(binderAccountListener != null) {
                            binderAccountListener.onResult(result, errMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if(finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        // Network failures follow the same rule: a phone bind restarts with the
                        // saved number, while other types pass the exception's code and message to
                        // the listener.
                        if(("phone").equals(loginType.type())) {
                            mPhoneNumber = String.valueOf(bindParams.get("phoneNumber"));
                            doBindAccount(loginType, binderAccountListener);
                            showBindFailedToast(e.getErrorCode(), e.getMessage());
                        } else if(binderAccountListener != null) {
                            binderAccountListener.onResult(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * The toast is chosen as follows: code -10002 shows the localized network error; otherwise a
     * non-empty message is shown as is, and an empty one falls back to the localized generic
     * bind-failed text.
     */
    public void showBindFailedToast(int errorCode , String errorMessage) {
        Context context = KSApiProxy.getContext();
        if (errorCode == -10002) {
            ToastManager.showToast(context, LanguageUtil.getString(context, "allin_teltatra_kssdk_error_network"));
        } else if (!TextUtils.isEmpty(errorMessage)) {
            ToastManager.showToast(context, errorMessage);
        } else {
            ToastManager.showToast(context, LanguageUtil.getString(context, "allin_teltatra_kssdk_bind_failed"));
        }
    }

    public void doUnBindAccount(LoginType loginType, OnBinderAccountListener unBinderAccountListener) {
        // Phone is refused with 10006 before any loading view or report, so no UI appears for it.
        Activity activity = KSApiProxy.getLastActivity();
        if(("phone").equals(loginType.type())) {
            if(unBinderAccountListener != null) {
                unBinderAccountListener.onResult(10006,"unbindAccount error: Unbind the phone is not supported");
            }
            return;
        }
        Activity loadingDialogActivity = activity;
        LoadingView loadingView = null;
        if(NoneUtil.isValidActivity(loadingDialogActivity)) {
            loadingView =  LoadingView.show(loadingDialogActivity, true);
        }
        String appID = KSApiProxy.getAppID();
        String gameId = AuthLoginManager.getInstance().getGameId();
        String gameToken = AuthLoginManager.getInstance().getGameToken();
        // The unbind is reported as clickType 1 only after the phone check, so refused phone
        // unbinds are never reported.
        getInstance().reportBindClick(loginType,1);
        final LoadingView finalLoadView = loadingView;
        KwaiHttp.ins().create(AccountManagerRequest.class)
                .unBindAccount(ConstantHOST.getHostGame(), loginType.platform(), appID, gameId, gameToken).
                subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(finalLoadView != null) {
                            finalLoadView.removeSelf();
                        }
                        // Decoding matches binding: only result 1 counts as success, and any other
                        // value, including 0 for a missing field, is passed to the listener with
                        // the server's message.
                        int result = response.optInt("result");
                        String errMsg = response.optString("error_msg", "");
                        if(result == 1) {
                            errMsg = "success";
                        }
                        if(unBinderAccountListener != null) {
                            unBinderAccountListener.onResult(result, errMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if(finalLoadView != null) {
                            finalLoadView.removeSelf();
                        }
                        if(unBinderAccountListener != null) {
                            unBinderAccountListener.onResult(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * 账号管理点击绑定的时候，相关数据的上报
     * @param loginType     绑定的登录类型
     * @param clickType     0：绑定 1：解绑
     */
    public void reportBindClick(LoginType loginType, int clickType) {
        // Builds the report map: bingType is the bound type's value, clickType is sent as a
        // string, and loginType is added from the current successful login when its type is
        // non-null.
        Map param = new HashMap();
        param.put("bingType", loginType.value());
        param.put("clickType", clickType + "");
        LoginType type = AuthLoginManager.getInstance().getLoginSuccessResult().getLoginType();
        if (type != null) {
            param.put("loginType", type.value());
        }
        KSReport.report("allin_sdk_account_mannagement_click", param);
    }

}
