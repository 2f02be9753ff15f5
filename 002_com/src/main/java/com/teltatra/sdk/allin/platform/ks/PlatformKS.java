/*
 * Adapts the KS channel to the platform template. init sets up the KS account SDK, anti-addiction,
 * heartbeat and payment modules, then reports init success through PlatformCallback. Login
 * requests go to the KS account manager, whose listener sends each successful login through
 * real-name certification, an optional user-status query and an anti-addiction reminder;
 * callbackLoginResult then wraps the server data for the game. The last login parameters are kept
 * in mGameLoginParams so a failed, non-closable check can reopen the login UI with them. Payment,
 * binding, SMS, QR and review calls forward to the KS or pay SDKs and report back through
 * PlatformCallback or BaseWrapperManager under their method names.
 */
package com.teltatra.sdk.allin.platform.ks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionApiProxy;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionConfig;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionListener;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionSDK;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationListener;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationResult;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean.CertificationBean;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view.AntiAddictionTipDialogView;
import com.teltatra.sdk.allin.channel.heartbeat.HeartBeatConfig;
import com.teltatra.sdk.allin.channel.heartbeat.HeartBeatSDK;
import com.teltatra.sdk.allin.channel.ks.KSSDK;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.IScanQrcodeListener;
import com.teltatra.sdk.allin.channel.ks.configs.KSConfig;
import com.teltatra.sdk.allin.channel.ks.interfaces.AccountListener;
import com.teltatra.sdk.allin.channel.ks.interfaces.OnOpenReviewListener;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffResult;
import com.teltatra.sdk.allin.channel.ks.user.KSUserInfoManager;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinPluginInfo;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.track.TraceIdManager;
import com.teltatra.sdk.allin.platform.PlatformCallback;
import com.teltatra.sdk.allin.platform.PlatformTemplate;
import com.teltatra.sdk.allin.platform.allin.account.AllinUserResult;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;
import com.teltatra.sdk.allin.platform.bean.GamePayResult;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.ks.requests.QueryUserStatusRequest;
import com.teltatra.sdk.allin.platform.ks.utils.ReportUtil;
import com.teltatra.sdk.allin.platform.listener.OnChannelOrderExtraDataCallback;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayConfig;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayListener;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.bean.KwaiPayParams;
import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * KS渠道
 */
public class PlatformKS extends PlatformTemplate {
    private static final String TAG = "PlatformKS";


    /**
     * Returns the single instance held by Holder; the JVM initializes Holder once, on first
     * access, so construction happens lazily and only once.
     */
    public static PlatformKS getInstance() {
        return Holder.mInstance;
    }

    private static class Holder {
        private static final PlatformKS mInstance = new PlatformKS();
    }

    @Override
    public String getPlatformName() {
        // The platform name is the configured channel string, the same value passed to the KS and
        // pay configs.
        return AllinDataManager.getInstance().getChannel();
    }

    @Override
    public String getPlatformVersion() {
        // optString yields an empty string when the channel info has no version key, so the result
        // is never null.
        return AllinPluginInfo.getChannelInfo().optString("version");
    }

    @Override
    public void attachBaseContext(Context context, String userName) {
        super.attachBaseContext(context, userName);
    }

    @Override
    public void init() {
        // Runs the KS, anti-addiction, heartbeat and pay setups in this order; all of them read
        // the shared application context from AllinBaseManager.
        initKS(AllinBaseManager.getInstance().getContext());

        //初始化防沉迷
        initAntiAddiction();
        // The heartbeat module only needs the game host and the app id.
        HeartBeatSDK.INS().init(new HeartBeatConfig().setHostGame(AllinHostConstant.getINS().getHostGame()).setAppId(AllinDataManager.getInstance().getAppId()));

        initPay();

        // Reports code 1 once the setup calls return; none of them signals failure back to this
        // method.
        PlatformCallback.getInstance().initCallback(1, "init success");
    }

    /**
     * Builds the anti-addiction configuration from the shared properties, app id and host. Its two
     * listeners let that module force a logout and read live login data without depending on this
     * class.
     */
    private void initAntiAddiction() {
        AntiAddictionConfig config = new AntiAddictionConfig();
        config.setConfigProperties(AllinDataManager.getInstance().getAllinProperties());
        config.setAppId(AllinDataManager.getInstance().getAppId());
        config.setHost(AllinHostConstant.getINS().getHost());
        //设置防沉迷回调
        config.setAntiAddictionListener(new AntiAddictionListener() {
            @Override
            public void onLogout() {
                // A logout forced by the anti-addiction module uses the same logout(true) call as
                // the public logout method, so the game gets the normal logout callback.
                KSSDK.getAccountManager().logout(true);
            }
        });
        // Values are looked up on each request rather than copied into the config, so the module
        // always sees the current trace id, options and game credentials. Unknown keys return
        // null.
        config.setDynamicParameterListener(new AntiAddictionConfig.IDynamicParameterListener() {
            @Override
            public Object getParams(String key) {
                if ("getLoginTraceID".equals(key)) {
                    return TraceIdManager.getInstance().getLoginTraceId();
                }
                if ("getOptions".equals(key)) {
                    return AllinDataManager.getInstance().getAllinOptionJSON();
                }
                if ("getGameId".equals(key)) {
                    return AuthLoginManager.getInstance().getGameId();
                }
                if ("getGameToken".equals(key)) {
                    return AuthLoginManager.getInstance().getGameToken();
                }
                return null;
            }

            @Override
            public void invoke(String methodName, Object... params) {
                // Only openWebview is handled. It needs a String URL as the first parameter;
                // anything else logs a warning and opens nothing. Other method names are ignored.
                if (methodName.equals("openWebview")) {
                    if (params != null && params.length > 0 && params[0] instanceof String) {
                        openToolsWebView((String) params[0]);
                    } else {
                        Flog.w(TAG, "AntiAddiction invalid parameters for openToolsWebView");
                    }
                    return;
                }
            }
        });

        // Initialization receives the application context from AllinBaseManager, not an activity.
        AntiAddictionSDK.getIns().init(AllinBaseManager.getInstance().getContext(), config);
    }

    @Override
    public void login(Map<String, Object> paramMap) {
        // The map is stored before login starts so that checkUserCertification or
        // checkUserAddiction can replay the same request later.
        super.login(paramMap);
        mGameLoginParams = paramMap;
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        // login_types takes precedence over login_type and is passed through unconverted.
        // login_type goes through String.valueOf, so a key mapped to null arrives as the string
        // "null". With neither key present, null is passed and the account manager chooses.
        if (paramMap.containsKey("login_types")) {
            KSSDK.getAccountManager().login(activity, paramMap.get("login_types"));
        } else if (paramMap.containsKey("login_type")) {
            KSSDK.getAccountManager().login(activity, String.valueOf(paramMap.get("login_type")));
        } else {
            KSSDK.getAccountManager().login(activity, null);
        }
    }

    @Override
    public void logout() {
        KSSDK.getAccountManager().logout(true);
    }

    private void initKS(Context context) {
        KSConfig config = new KSConfig();
        // Copies the channel identity, environment and every host the account SDK needs from the
        // shared constants. A later change of host after init is not seen here.
        config.setAppId(AllinDataManager.getInstance().getAppId())
                .setChannel(AllinDataManager.getInstance().getChannel())
                .setChannelVersion(AllinPluginInfo.getChannelInfo().optString("version"))
                .setEnv(AllinHostConstant.getINS().getCurrentEnv())
                .setHost(AllinHostConstant.getINS().getHost())
                .setHostH5(AllinHostConstant.getINS().getHostH5())
                .setHostPay(AllinHostConstant.getINS().getHostPay())
                .setHostPassport(AllinHostConstant.getINS().getHostPassport())
                .setAllinSDKVersion(AllinSDKInternal.getInstance().getPluginVersion())
                .setHostPrivacy(AllinHostConstant.getINS().getHostPrivacy())
                .setHostKwaiQuickLogin(AllinHostConstant.getINS().getHostKwaiQuickLogin())
                .setHostBlackTagQuickLogin(AllinHostConstant.getINS().getHostBlackTagQuickLogin())
                .setHostOauth(AllinHostConstant.getINS().getHostOauth())
                .setConfigProperties(AllinDataManager.getInstance().getAllinProperties())
                .setDynamicParameterListener(new KSConfig.IDynamicParameterListener() {
                    @Override
                    public Object getParams(String key) {
                        // Each key is resolved when the account SDK asks. Query keys return
                        // values, the two switch keys return booleans from invokeBool, and the
                        // action keys (customer service, feedback, welcome toast, privacy dialog)
                        // do their work and return null, as do unknown keys.
                        switch (key) {
                            case "getLoginHostActivity": {
                                return ActivityStackManager.getInstance().getGameActivity();
                            }
                            case "getDeviceID": {
                                return AllinSystemUtils.getDeviceID();
                            }
                            case "getOptions": {
                                return AllinDataManager.getInstance().getAllinOptionJSON();
                            }
                            case "getLoginTraceID": {
                                return TraceIdManager.getInstance().getLoginTraceId();
                            }
                            case "getPublishAppMarketChannel": {
                                return AllinDataManager.getInstance().getPublishAppMarket();
                            }
                            case "getAcceptLanguage": {
                                return AllinSystemUtils.getAcceptLanguage(true);
                            }
                            case "openCustomerService": {
                                AllinSDK.invoke("customService","showCustomServicePage",null);
                                return null;
                            }
                            case "customerServiceSwitch": {
                                return AllinSDK.invokeBool("customService","isSupportCustomServicePage",null);
                            }
                            case "openFeedback": {
                                AllinSDK.invoke("customService","showCustomFeedbackPage",null);
                                return null;
                            }
                            case "feedbackSwitch": {
                                return AllinSDK.invokeBool("customService","isSupportCustomFeedbackPage",null);
                            }
                            case "showWelcomeToast":{
                                // Posts the event that a listener registered by showWelcomeToast
                                // waits for when no user name was known at login time.
                                KwaiEventBus.buildEvent().setTag("showWelcomeToast").post();
                                return null;
                            }
                            case "showPrivacyProtocolDialog": {
                                HashMap<String, Object> paramsData = new HashMap<>();
                                // The privacy component is asked for the protocol tagged "allin".
                                paramsData.put("protocol", "allin");
                                AllinSDK.invoke("privacy", "showPrivacyProtocol", paramsData);
                                return null;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void invoke(String methodName, Object... params) {
                        if (methodName.equals("openWebview")) {
                            if (params != null && params.length > 0 && params[0] instanceof String) {
                                openToolsWebView((String) params[0]);
                            } else {
                                // Same rule as the anti-addiction listener: a missing or
                                // non-String first parameter only logs a warning.
                                Flog.w(TAG, "KSLogin invalid parameters for openToolsWebView");
                            }
                            return;
                        }
                    }
                });

        // The account listener is attached right after init, and every login, logout, logoff, bind
        // and SMS outcome from the account SDK goes through it.
        KSSDK.getIns().init(context, config);

        KSSDK.getAccountManager().setAccountAuthListener(new AccountListener() {
            @Override
            public void onLoginResult(LoginResult result) {
                // Code 1 means success. Only successful logins go through the certification and
                // addiction checks; any other code is reported to the game at once.
                if (result.getCode() == 1) {
                    //登录成功
                    checkUserCertification(result);
                } else {
                    //登录失败
                    callbackLoginResult(result);
                }
            }

            @Override
            public void onLogout() {
                //登出成功
                PlatformCallback.getInstance().logoutCallback(1, "logout success");
            }

            @Override
            public void onLogoffResult(LogoffResult result) {
                //返回渠道注销相关状态码与信息
                PlatformCallback.getInstance().logoffAccountCallback(result.getCode(), result.getMsg());
            }

            @Override
            public void onBindResult(BindResult result) {
                // The bind type is forwarded as the third argument so the game can tell which
                // account binding finished.
                String type = result.getBindType();
                PlatformCallback.getInstance().bindResultCallback(result.getCode(), result.getMsg(), type);
            }

            @Override
            public void onUnbindResult(BindResult result) {
                String type = result.getBindType();
                PlatformCallback.getInstance().unbindResultCallback(result.getCode(), result.getMsg(), type);
            }

            @Override
            public void onSendSmsCodeResult(int code, String msg, JSONObject resultJO) {
                // Routed to the same helper that reports local validation errors from sendSmsCode,
                // so the game gets both kinds of result through one callback.
                onSendSmsCodeCallback(code, msg, resultJO);
            }

            @Override
            public void onBindPhoneResult(int code, String msg, JSONObject resultJO) {
                // Shares the callback path used by verifyCodeAndBindAccount for local validation
                // errors.
                onBindPhoneCallback(code, msg, resultJO);
            }
        });
    }

    /**
     * Last parameter map given to login. It is null until login runs and is replayed when a
     * blocking certification or addiction check fails during a UI login.
     */
    private Map<String, Object> mGameLoginParams;

    private void checkUserCertification(final LoginResult loginResult) {
        //remind/remindV2：是否需要提醒用户实名认证
        //certificated：true代表用户已经实名认证过
        //canClose：实名认证是否可关闭
        JSONObject certification = loginResult.getServerRawData().optJSONObject("certification");
        // Without a certification object, both reminders stay false and source stays 0, so the
        // flow goes straight to the addiction check. For example,
        // {"remind":false,"remindV2":true,"certificated":false,"canClose":true} reports source 0
        // and opens certification; if that fails, the original result is reported because canClose
        // is true.
        boolean remind = false;
        boolean remindV2 = false;
        int source = 0;
        if (certification != null) {
            remind = certification.optBoolean("remind");
            remindV2 = certification.optBoolean("remindV2");
            // certificated maps to 1 and anything else, including a missing key, maps to 0 for the
            // report.
            source = certification.optBoolean("certificated") ? 1 : 0;
        }
        //上报实名认证结果
        ReportUtil.reportRealNameResult(source);
        if (remind || remindV2) {
            final String gameId = loginResult.getGameID();
            String gameToken = loginResult.getGameToken();
            CertificationBean bean = new CertificationBean(gameId, gameToken);
            bean.setCertification(certification);

            // certification cannot be null here, because remind or remindV2 can only be true when
            // the object was present.
            final boolean finalCanClose = certification.optBoolean("canClose");
            AntiAddictionSDK.getIns().certification(bean, new CertificationListener() {
                @Override
                public void onResult(CertificationResult result) {
                    // After a successful certification, the user status is fetched again so fresh
                    // addiction data can replace the copy in the login response before the
                    // addiction check.
                    if (result.getResult() == 1) {
                        //实名认证成功
                        queryUserStatus(loginResult);
                    } else {//实名失败
                        if (finalCanClose) {
                            //可以关闭.
                            callbackLoginResult(loginResult);
                        } else {
                            //注销新获取的token,让用户重新登录
                            KSSDK.getAccountManager().logout(false);
                            // The replacement result carries the certification code and message,
                            // null server data and the original login type.
                            LoginResult loginResultNew = new LoginResult(result.getResult(), result.getMsg(), null, loginResult.getLoginType());
                            // A no-UI login reports the failure to the game. Otherwise the login
                            // UI reopens with the stored parameters and no login callback is sent
                            // yet.
                            if (loginResult.isNoUiLogin()) {
                                callbackLoginResult(loginResultNew);
                            } else {
                                //跳转登录界面重新登录
                                login(mGameLoginParams);
                            }
                        }
                    }
                }
            });
        } else {
            // 检查防沉迷
            checkUserAddiction(loginResult);
        }
    }

    /**
     * Both outcomes continue to checkUserAddiction. A network failure only means the addiction
     * data from the original login response is used unchanged.
     */
    private void queryUserStatus(final LoginResult loginResult) {
        String gameId = loginResult.getGameID();
        String gameToken = loginResult.getGameToken();

        String host = AllinHostConstant.getINS().getHostGame();
        // The request goes to the game host with the app id, the fixed action "QUERY" and the game
        // id and token from this login.
        KwaiHttp.ins().create(QueryUserStatusRequest.class).requestUserStatus(host,AllinDataManager.getInstance().getAppId(),"QUERY", gameId, gameToken).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                updateAddictionInfo(jsonObject, loginResult);
                checkUserAddiction(loginResult);
            }

            @Override
            public void onFailure(KwaiNetException exception) {
                Flog.d(TAG, "QueryUserStatusRequest onFailure, exception:" + exception.getMessage());
                checkUserAddiction(loginResult);
            }
        });
    }

    /**
     * Copies actions.addiction into the login's raw server data only when result is 1 and both
     * nested objects exist. For example, {"result":1,"actions":{"addiction":{...}}} replaces the
     * addiction entry, while {"result":0} returns with nothing changed. The raw data object is the
     * same one later wrapped into the game's user result.
     */
    private void updateAddictionInfo(JSONObject jsonObject, LoginResult loginResult) {
        int result = jsonObject.optInt("result");
        if (result != 1) {
            return;
        }
        JSONObject action = jsonObject.optJSONObject("actions");
        if (action == null) {
            return;
        }
        JSONObject addiction = action.optJSONObject("addiction");
        if (addiction == null) {
            return;
        }
        try {
            // put replaces any addiction entry that came with the original login response.
            loginResult.getServerRawData().put("addiction", addiction);
        } catch (Exception e) {
        }
    }

    /**
     * Decides how to remind the player from the addiction entry. Only the dialog path (type 1)
     * holds back the login callback until the player clicks; the toast path and all other types
     * report at once.
     */
    private void checkUserAddiction(final LoginResult loginResult) {
        //游戏内防沉迷信息
        JSONObject addiction = loginResult.getServerRawData().optJSONObject("addiction");
        if (addiction == null) {
            callbackLoginResult(loginResult);
            return;
        }
        JSONObject remindWayObject = addiction.optJSONObject("remind_way");

        int type = 0;//防沉迷提醒方式 1弹窗 2toast 其他不提醒
        if (remindWayObject != null) {
            // A missing remind_way or type leaves 0, which falls into the no-reminder branch.
            type = remindWayObject.optInt("type", 0);
        }
        String subMessage = addiction.optString("subMessage");
        // subMessage wins when non-empty. With subMessage "" and message "limit reached", the
        // message shown is "limit reached".
        final String message = TextUtils.isEmpty(subMessage) ? addiction.optString("message") : subMessage;
        if (type == 1) {//弹窗提醒
            final boolean finalCanClose = addiction.optBoolean("canClose");//弹出提醒后，是否还允许游戏
            //status 玩家状态
            final int status = addiction.optInt("status");
            String eventType = "";

            //埋点数据
            final HashMap<String, Object> params = new HashMap<String, Object>();
            if (loginResult != null) {
                params.put("loginType", loginResult.getLoginType().value());
            }
            // Statuses 1 to 3 are reported as timeLimit and 4 or 6 as dayLimit. Any other status,
            // such as 5 or 0, sends an empty type.
            if (status == 1 || status == 2 || status == 3) {
                eventType = "timeLimit";
            } else if (status == 4 || status == 6) {
                eventType = "dayLimit";
            }
            params.put("type", eventType);
            // The same params map is reused for the click report, so both events carry the same
            // loginType and type.
            KSReport.loginReport("allin_sdk_anti_addication_popup_show",params);

            // The last resumed activity supplies both the localized strings and the host for the
            // dialog.
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
            String title = LanguageUtil.getString(activity, "allin_teltatra_kssdk_hint_title");
            String confirmStr = LanguageUtil.getString(activity, "allin_teltatra_kssdk_hint_confirm");
            Bundle data = new Bundle();
            data.putString("tip", title);
            data.putString("message", message);
            final AntiAddictionTipDialogView tipDialogView = new AntiAddictionTipDialogView(data);
            tipDialogView.setPositiveButton(confirmStr, new SingleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    //埋点数据
                    KSReport.loginReport("allin_sdk_anti_addication_popup_click",params);
                    KwaiFrameViewManager.getInstance().remove(tipDialogView.getGroupId(), tipDialogView.getViewId());//点击时要先删除提示
                    if (finalCanClose) {
                        callbackLoginResult(loginResult);
                    } else {
                        //注销新获取的token,让用户重新登录
                        KSSDK.getAccountManager().logout(false);
                        // The blocked login is reported with code 10036 and the reminder message
                        // shown in the dialog.
                        LoginResult loginResultNew = new LoginResult(10036, message, null, loginResult.getLoginType());
                        if (loginResult.isNoUiLogin()) {
                            callbackLoginResult(loginResultNew);
                        } else {
                            //跳转登录界面重新登录
                            login(mGameLoginParams);
                        }
                    }
                }
            });
            // The login callback is deferred until the confirm button is clicked; until then the
            // game gets no login result.
            KwaiFrameViewManager.getInstance().add(activity, tipDialogView);
        } else if (type == 2) {
            //toast提醒
            if (!TextUtils.isEmpty(message)) {
                // Messages longer than 20 characters use the full toast. A 25-character message
                // gets the full toast, while exactly 20 characters gets the normal one.
                if (message.length() > 20) {
                    ToastManager.showFullToast(AntiAddictionApiProxy.getContext(), message);
                } else {
                    ToastManager.showToast(AntiAddictionApiProxy.getContext(), message);
                }
            }
            // The toast does not block login; the result is reported right after showing it, or
            // without a toast when the message is empty.
            callbackLoginResult(loginResult);
        } else {
            callbackLoginResult(loginResult);
        }
    }

    private void callbackLoginResult(LoginResult loginResult) {
        // loginType and loginTypeValue are written into the raw server data in place, so the
        // wrapped user result includes them. If the login type is missing, the resulting exception
        // is caught and printed, and the callback still fires.
        JSONObject result = loginResult.getServerRawData();
        try {
            LoginType loginType = loginResult.getLoginType();
            result.put("loginType", loginType.type());
            result.put("loginTypeValue", loginType.value());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AllinUserResult userResult = null;
        // Only code 1 builds a user result; failures reach the game with a null result.
        if (loginResult.getCode() == 1) {//成功则包装
            //清除缓存的手机号码
            OperatorManager.getInstance().clearCachePhone();
            showWelcomeToast(loginResult);
            userResult = new AllinUserResult(result);
        }

        PlatformCallback.getInstance().loginCallback(loginResult.getCode(), loginResult.getMsg(), userResult);
    }

    /**
     * 欢迎toast
     */
    private void showWelcomeToast(LoginResult loginResult) {
        // The name comes from three places in turn: the server's user_name, then the local user
        // info, then a deferred showWelcomeToast event if both are empty.
        String userName = loginResult.getServerRawData().optString("user_name");
        String showToastStr;
        if (!TextUtils.isEmpty(userName)) {
            showToastStr = String.format(LanguageUtil.getString(AllinBaseManager.getInstance().getContext(), "allin_teltatra_kssdk_welcome_user_text"), userName);
            ToastManager.showWelComeToast(AllinBaseManager.getInstance().getContext(), showToastStr);
        } else {
            //服务端未返回用户名时使用本地用户信息，本地也为空则等待showWelcomeToast事件再提示
            String local_userName = KSUserInfoManager.getInstance().getUserInfo().getUserName();
            if (TextUtils.isEmpty(local_userName)) {
                // The listener ignores events with a null tag or another tag, and unregisters
                // itself after the first matching event, so it toasts once. Each login without a
                // known name registers another such listener.
                KwaiEventBus.register(new KwaiEventHandler.FunEventListener() {
                    @Override
                    public void onFunEventReceive(KwaiEventHandler.FunEvent funEvent) {
                        if(funEvent.tag()==null){
                            return;
                        }
                        if ("showWelcomeToast".equals(funEvent.tag())) {
                            String user_userName = KSUserInfoManager.getInstance().getUserInfo().getUserName();
                            String eventToastStr;
                            if (TextUtils.isEmpty(user_userName)) {
                                // By the time the event arrives the name may still be empty, so
                                // the plain welcome text without a name is used.
                                eventToastStr = String.format(LanguageUtil.getString(AllinBaseManager.getInstance().getContext(), "allin_teltatra_kssdk_welcome_text"));
                            } else {
                                eventToastStr = String.format(LanguageUtil.getString(AllinBaseManager.getInstance().getContext(), "allin_teltatra_kssdk_welcome_user_text"), user_userName);
                            }
                            ToastManager.showWelComeToast(AllinBaseManager.getInstance().getContext(), eventToastStr);
                            KwaiEventBus.unregister(this);
                        }
                    }
                });
            } else {
                showToastStr = String.format(LanguageUtil.getString(AllinBaseManager.getInstance().getContext(), "allin_teltatra_kssdk_welcome_user_text"), local_userName);
                ToastManager.showWelComeToast(AllinBaseManager.getInstance().getContext(), showToastStr);
            }
        }
    }

    /**
     * Configures the pay module with hosts, channel identity and device ids. Login status and pay
     * trace id are left as keys read at pay time.
     */
    private void initPay() {
        KwaiPayConfig config = new KwaiPayConfig();
        //allin的支付域名
        config.setAllinPayHost(AllinHostConstant.getINS().getHostPay());
        //网关支付域名
        config.setGatewayPayHost(AllinHostConstant.getINS().getHostGatewayPay());
        // The QR payment page is the H5 host followed by a fixed path with qrOnly=true.
        config.setQrPayUrl(AllinHostConstant.getINS().getHostH5() + "/sdk-web-h5/pc/pay?qrOnly=true");
        config.setAppId(AllinDataManager.getInstance().getAppId());
        config.setChannel(AllinDataManager.getInstance().getChannel());
        config.setChannelVersion(AllinPluginInfo.getChannelInfo().optString("version"));
        config.setOaid(AllinSystemUtils.getOaid());
        config.setDeviceId(AllinSystemUtils.getDeviceID());
        // The global id is filled with the same OAID value as setOaid.
        config.setGlobalId(AllinSystemUtils.getOaid());
        config.setHost(AllinHostConstant.getINS().getHost());
        config.setAllinSDKVersion(AllinSDKInternal.getInstance().getPluginVersion());
        // Debug mode is on only when the current environment is exactly "staging".
        config.setDebug("staging".equals(AllinHostConstant.getINS().getCurrentEnv()));
        config.setDynamicParameterListener(new KwaiPayConfig.IDynamicParameterListener() {
            @Override
            public Object getParams(String key) {
                // Only getLoginStatus and getPayTraceID are answered; every other key returns
                // null.
                switch (key) {
                    case "getLoginStatus":
                        return AllinDataManager.getInstance().isLoginSuccess();
                    case "getPayTraceID":
                        return TraceIdManager.getInstance().getPayTraceId();
                    default:
                }
                return null;
            }
        });
        Context context = AllinBaseManager.getInstance().getContext();
        KwaiPayManager.getInstance().init(context, config);
    }

    @Override
    public void logoffAccount(Map<String, Object> paramsMap) {
        // The result arrives asynchronously through onLogoffResult in the account listener.
        KSSDK.getAccountManager().logoff();
    }

    @Override
    public void showAccountManager(Map<String, Object> paramsMap) {
        // Fast-click guard keyed by "platform" and the method name; repeated calls inside its
        // window are dropped with a debug log. The other user-facing entry points below use the
        // same guard.
        if (SingleClickUtils.isFastClick("platform", "showAccountManager")) {
            Flog.d(TAG, "violent click showAccountManager");
            return;
        }
        Flog.i(TAG, "showAccountManager");
        KSSDK.getAccountManager().showAccountManager();
    }

    @Override
    public boolean hasUserCenter(Map<String, Object> paramsMap) {
        //默认有用户中心
        return true;
    }

    @Override
    public void openUserCenter(Map<String, Object> paramsMap) {
        // The account center opens over the game activity from ActivityStackManager, not the last
        // resumed activity.
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        KSSDK.getAccountManager().showAccountCenter(activity);
    }

    @Override
    public boolean isSupportAppReview(Map<String, Object> paramsMap) {
        // Always true, whatever the parameters.
        return true;
    }

    @Override
    public void unbindAccount(Map<String, Object> paramsMap) {
        if (SingleClickUtils.isFastClick("platform", "unbindAccount")) {
            Flog.d(TAG, "violent click unbindAccount");
            return;
        }
        Flog.i(TAG, "unbindAccount");
        Object type = paramsMap.get("login_type");
        // A missing login_type becomes an empty string and is still passed on to the account
        // manager.
        String loginType = (type == null ? "" : type.toString());
        KSSDK.getAccountManager().unbindAccount(loginType);
    }

    @Override
    public void bindAccount(Map<String, Object> paramsMap) {
        if (SingleClickUtils.isFastClick("platform", "bindAccount")) {
            Flog.d(TAG, "violent click bindAccount");
            return;
        }
        Flog.i(TAG, "bindAccount");
        Object type = paramsMap.get("login_type");
        String loginType = (type == null ? "" : type.toString());
        // The bind outcome is delivered later through onBindResult with its bind type.
        KSSDK.getAccountManager().bindAccount(loginType);
    }

    /*扫码登陆*/
    public void scanQRCode(Map<String, Object> paramsMap) {
        // The scan result code and message go straight to PlatformCallback with null extra data.
        if (SingleClickUtils.isFastClick("platform", "scanQRCode")) {
            Flog.d(TAG, "violent click scanQRCode");
            return;
        }
        Flog.i(TAG, "scanQRCode");
        KSSDK.getAccountManager().scanQRCode(new IScanQrcodeListener() {
            @Override
            public void onResult(int code, String msg) {
                PlatformCallback.getInstance().scanQRCodeCallback(code, msg, null);
            }
        });
    }

    public void getSupportLoginTypes(Map<String, Object> paramsMap) {
        // The supported types are wrapped under support_login_types and reported with code 1 and
        // an empty message. If the put fails, the error is logged and the callback still sends the
        // empty object.
        JSONArray supportLoginTypesJA = KSSDK.getIns().getSupportLoginTypes();
        JSONObject resultJO = new JSONObject();
        try {
            resultJO.put("support_login_types", supportLoginTypesJA);
        } catch (Exception e) {
            Flog.e(TAG, "getSupportLoginTypes json put exception=" + e.getMessage());
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform", "getSupportLoginTypes", 1, "", resultJO);
    }

    /**
     * A null map or a missing login_type gives false. A login_type mapped to null becomes "null"
     * through String.valueOf, which is not empty, so it is still checked by the KS SDK.
     */
    public boolean isSupportLoginType(Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            return false;
        }
        String loginType = null;

        if (paramsMap.containsKey("login_type")) {
            loginType = String.valueOf(paramsMap.get("login_type"));
        }
        Flog.d(TAG, "isSupportLoginType input loginType=" + loginType);
        if (TextUtils.isEmpty(loginType)) {
            return false;
        }
        boolean result = KSSDK.getIns().isSupportLoginType(loginType);
        return result;
    }

    @Override
    public void pay(final PayModel payModel) {
        KwaiPayParams kwaiPayParams ;
        try {
            // Any exception while resolving the pay type or building the parameters, for example a
            // missing selected product detail, ends in the 10015 branch below.
            String sdkType = getPayType();
            InternalProductDetail productDetail = payModel.getSelectProductDetail();
            kwaiPayParams = new KwaiPayParams.Builder()
                    .setPayType(sdkType)
                    .setOrderId(payModel.getOrderId())
                    .setCoinName(payModel.getPayCurrencyType())
                    .setServerId(payModel.getPayServerId())
                    .setProductId(productDetail.getProductId())
                    .setPrice(String.valueOf(productDetail.getChannelPrice()))
                    .setProductName(productDetail.getProductName())
                    .setProductDes(productDetail.getProductDes())
                    .setProductNum("")
                    .setOrderDataJson(payModel.getOrderData())
                    .build();
        } catch ( Exception ex) {
            // The failure result is rebuilt from the pay model alone; the product name stays null
            // when no product detail was selected.
            String productId = payModel.getPayProductId();
            InternalProductDetail selectDetail = payModel.getSelectProductDetail();
            String productName = selectDetail == null ? null : selectDetail.getProductName();
            String extension = payModel.getPayExtension();
            GamePayResult payResult = new GamePayResult();
            payResult.updateData(productId, productName, extension);
            PlatformCallback.getInstance().payCallback(10015, "支付参数异常", payResult,payModel);
            return;
        }
        KwaiPayManager.getInstance().pay(kwaiPayParams, new KwaiPayListener() {
            @Override
            public void success(PayResultModel resultModel) {
                Flog.d(TAG, resultModel.toJSON());
                // On success, the guest pay tips dialog is requested before the game is told the
                // payment is complete.
                KSSDK.getIns().showGuestPayTipsDialog();
                GamePayResult payResult = new GamePayResult();
                // The pay result's product id and name win; the pay model's values are used only
                // where the result has null.
                String productId = resultModel.getProductID()==null? payModel.getPayProductId():resultModel.getProductID();
                String productName = resultModel.getProductName()==null?payModel.getSelectProductDetail().getProductName():resultModel.getProductName();
                payResult.updateData(productId, productName, resultModel.getExtension());
                PlatformCallback.getInstance().payCallback(1, "pay complete", payResult,payModel);
            }

            @Override
            public void fail(int code, String msg) {
                Flog.d(TAG, "pay fail code=" + code + "msg=" + msg);
                String productId = payModel.getPayProductId();
                String productName = payModel.getSelectProductDetail().getProductName();
                String extension = payModel.getPayExtension();
                GamePayResult payResult = new GamePayResult();
                payResult.updateData(productId, productName, extension);
                // The pay SDK's own code and message are passed to the game with the pay model's
                // product data.
                PlatformCallback.getInstance().payCallback(code, msg, payResult,payModel);
            }
        });
    }

    @Override
    public void getChannelOrderExtraData(OnChannelOrderExtraDataCallback channelOrderExtraDataCallback) {
        // A null callback makes this a no-op, since there is nowhere to send the data.
        if (channelOrderExtraDataCallback == null) {
            return;
        }
        Map<String, String> orderExtraDataMap = new HashMap<String, String>();
        // sdk_type uses the same rule as pay, so the order data and the payment agree unless app
        // installs change in between.
        orderExtraDataMap.put("sdk_type", getPayType());
        channelOrderExtraDataCallback.onResult(orderExtraDataMap);
    }

    /**
     * 微信与支付宝均未安装时使用H5收银台(pc)，否则使用unified
     */
    private String getPayType() {
        Context context = AllinBaseManager.getInstance().getContext();
        boolean installWXFlag = ApkUtil.appInstalled(context, "com.tencent.mm");
        boolean installALPayFlag = ApkUtil.appInstalled(context, "com.eg.android.AlipayGphone");
        // "pc" only when neither package is installed. Either one installed gives "unified"; with
        // both missing the H5 cashier is used.
        boolean useH5 = (!installWXFlag && !installALPayFlag);
        return useH5?"pc":"unified";
    }

    /**
     * 获取验证码
     */
    public void sendSmsCode(Map<String, Object> paramsMap) {
        // Repeat taps are dropped by the fast-click guard.
        if (SingleClickUtils.isFastClick("platform", "sendSmsCode")) {
            Flog.d(TAG, "violent click sendSmsCode");
            return;
        }
        Flog.i(TAG, "sendSmsCode");
        // A missing phone becomes "" and is rejected with 10052. Only the space character is
        // checked, so "12 34" is rejected but a tab is not.
        Object phone = paramsMap.get("phone");
        String phoneStr = (phone == null ? "" : phone.toString());
        if (TextUtils.isEmpty(phoneStr)) {
            onSendSmsCodeCallback(10052, "手机号不能为空", new JSONObject());

        } else if (phoneStr.contains(" ")) {
            onSendSmsCodeCallback(10052, "手机号不能包含空格", new JSONObject());
        } else {
            KSSDK.getAccountManager().sendSmsCode(phoneStr);
        }
    }

    /**
     * 校验验证码并绑定手机号
     */
    public void verifyCodeAndBindAccount(Map<String, Object> paramsMap) {
        // Repeat taps are dropped by the fast-click guard.
        if (SingleClickUtils.isFastClick("platform", "verifyCodeAndBindAccount")) {
            Flog.d(TAG, "violent click verifyCodeAndBindAccount");
            return;
        }
        Flog.i(TAG, "verifyCodeAndBindAccount");
        Object phone = paramsMap.get("phone");
        Object code = paramsMap.get("code");
        // Missing values become empty strings before validation.
        String phoneStr = (phone == null ? "" : phone.toString());
        String codeStr = (code == null ? "" : code.toString());

        // The phone is checked before the code, so when both are empty the game gets the 10052
        // phone error. Code errors use 10053.
        if (TextUtils.isEmpty(phoneStr)) {
            onBindPhoneCallback(10052, "手机号不能为空", new JSONObject());
        } else if (phoneStr.contains(" ")) {
            onBindPhoneCallback(10052, "手机号不能包含空格", new JSONObject());
        } else if (TextUtils.isEmpty(codeStr)) {
            onBindPhoneCallback(10053, "验证码不能为空", new JSONObject());
        } else if (codeStr.contains(" ")) {
            onBindPhoneCallback(10053, "验证码不能包含空格", new JSONObject());
        } else {
            KSSDK.getAccountManager().bindPhone(phoneStr, codeStr);
        }
    }

    /**
     * Reports under "sendSmsCode", matching the public method, for both local validation and
     * account SDK results.
     */
    private void onSendSmsCodeCallback(int code, String msg, JSONObject resultJO) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "sendSmsCode", code, msg, resultJO);
    }

    /**
     * Reports under "verifyCodeAndBindAccount", so the game sees local and SDK bind-phone results
     * on one key.
     */
    private void onBindPhoneCallback(int code, String msg, JSONObject resultJO) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "verifyCodeAndBindAccount", code, msg, resultJO);
    }

    public void openReview(Map<String, Object> paramsMap) {
        // Repeat taps are dropped by the fast-click guard.
        if (SingleClickUtils.isFastClick("platform", "openReview")) {
            Flog.d(TAG, "violent click openReview");
            return;
        }
        Flog.i(TAG, "openReview");
        KSSDK.getIns().openReview(new OnOpenReviewListener() {
            @Override
            public void onSuccess() {
                // Success is reported as code 1 with "success"; failures pass the SDK's code and
                // message through.
                BaseWrapperManager.getInstance().wrapperCallback("platform", "openReview", 1, "success", null);

            }

            @Override
            public void onFailed(int i, String s) {
                BaseWrapperManager.getInstance().wrapperCallback("platform", "openReview", i, s, null);
            }
        });
    }

    /**
     * 打开工具webview
     */
    public void openToolsWebView(String url) {
        // A null or empty URL is ignored without any callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> configs = new HashMap<>();
        // The webview config keeps the title and toolbar visible, and its orientation value is
        // passed through as given.
        configs.put("orientation", 3);
        configs.put("hideTitle", false);
        configs.put("hideToolBar",false);
        Map<String, Object> invokeParams = new HashMap<>();
        invokeParams.put("url", url);
        invokeParams.put("config",configs);
        // The URL and config are handed to the common component's openWebviewUrl.
        AllinSDK.invoke("commonComp","openWebviewUrl",invokeParams);
    }

}
