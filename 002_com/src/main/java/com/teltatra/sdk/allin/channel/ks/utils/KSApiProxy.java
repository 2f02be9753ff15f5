/*
 * Static access point for the KS channel's configuration and for services provided by the host.
 * setContext and setKSConfig store process-wide state that most methods read; until a config is
 * set, getters return empty strings, false, empty collections or null instead of failing.
 * Login-option switches come from handleLoginTypeSwitch, which combines a persisted value with the
 * config properties. Remote options are parsed from the JSON that the dynamic parameter listener
 * returns for getOptions. Other calls forward named requests to that listener through getParams or
 * invoke and then convert or ignore the result.
 */
package com.teltatra.sdk.allin.channel.ks.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.channel.ks.account.auth.kwai.KwaiAppAuthManager;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.configs.KSConfig;
import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class KSApiProxy {
    private static Context mContext;
    /**
     * This field is public, so it can also be assigned directly; every lookup below treats null as
     * not configured.
     */
    public static KSConfig mKSConfig;

    public static Context getContext() {
        return mContext;
    }

    /**
     * This context is used by isKwaiAppInstall for its app checks, and it is stored without a null
     * check.
     */
    public static void setContext(Context context) {
        KSApiProxy.mContext = context;
    }

    public static void setKSConfig(KSConfig KSConfig) {
        KSApiProxy.mKSConfig = KSConfig;
    }

    public static KSConfig getKSConfig() {
        // When nothing is set, a fresh default KSConfig is returned on every call and never
        // stored, so changes made to it are lost.
        if (mKSConfig == null) {
            return new KSConfig();
        }
        return mKSConfig;
    }

    //游客登录开关
    public static boolean isTouristAllow() {
        // Each switch key must match both the persisted store entry and the config property name,
        // because handleLoginTypeSwitch reads both.
        String key = "kwai_tourist_allow";
        return handleLoginTypeSwitch(key);
    }

    //taptap开关
    public static boolean isTapAllow() {
        String key = "kwai_taptap_allow";
        return handleLoginTypeSwitch(key);
    }

    //qq开关
    public static boolean isQQAllow() {
        String key = "kwai_qq_allow";
        return handleLoginTypeSwitch(key);
    }

    //微信开关
    public static boolean isWXAllow() {
        String key = "kwai_wx_allow";
        return handleLoginTypeSwitch(key);
    }

    // 扫码登录开关
    public static boolean isQrCodeAllow() {
        String key = "kwai_qrcode_allow";
        return handleLoginTypeSwitch(key);
    }

    public static boolean isKwaiAppAllow() {
        String key = "is_show_kwai_quick_login";
        return handleLoginTypeSwitch(key);
    }

    public static boolean isUsernameAllow() {
        String key = "kwai_username_allow";
        return handleLoginTypeSwitch(key);
    }

    public static boolean isHeyTapAllow() {
        String key = "heytap_phone_allow";
        return handleLoginTypeSwitch(key);
    }

    /**
     * Resolves a login switch from two sources: the value persisted under the key in the
     * allin_sdk_game_config store, and the same key in the config properties.
     */
    private static boolean handleLoginTypeSwitch(String key) {
        String fileName = "allin_sdk_game_config";
        // The store is read with an empty default, so an absent entry and a stored empty string
        // are treated the same.
        String dspSwitch = MMKVUtils.getString(fileName, key, "");
        String allinSwitch = getAllinProperties().getProperty(key, "");

        // When nothing is persisted yet, the property value is written to the store so later reads
        // find it; an empty property value is written as empty and is seeded again on the next
        // read.
        if (TextUtils.isEmpty(dspSwitch)) {
            dspSwitch = allinSwitch;
            MMKVUtils.saveString(fileName, key, dspSwitch);
        }

        //内售包
        if (isDspDefaultPackage()) {
            // For the default package the persisted value wins, otherwise the property value does;
            // for example, stored "false" with property "true" gives false for the default package
            // and true for a channel package.
            allinSwitch = dspSwitch;
        }
        // Only the text "true", in any letter case, turns the switch on; empty, missing or any
        // other text means off.
        return !TextUtils.isEmpty(allinSwitch) && Boolean.parseBoolean(allinSwitch);
    }

    /**
     * 是否内售包
     */
    public static boolean isDspDefaultPackage() {
        Properties allinProperties = getAllinProperties();
        // A missing publish_app_market counts as the default package, and the comparison ignores
        // case, so "Default" also matches.
        String publishAppMarket = allinProperties.getProperty("publish_app_market", "default");
        //包类型 default内售包 其他渠道包
        return publishAppMarket.equalsIgnoreCase("default");
    }

    //配置项都进入到properties中
    public static Properties getAllinProperties() {
        // Without a config an empty Properties is returned, so every property lookup falls back to
        // its default.
        if (mKSConfig != null) {
            return mKSConfig.getConfigProperties();
        }
        return new Properties();
    }

    /**
     * Returns null when either the config or its listener is absent, and callers check for null
     * before use.
     */
    private static KSConfig.IDynamicParameterListener getIDynamicParameterListener() {
        if (mKSConfig == null || mKSConfig.getDynamicParameterListener() == null) {
            return null;
        }
        return mKSConfig.getDynamicParameterListener();
    }

    /**
     * 获取JSON形式的运营下发sdk_options 配置
     *
     * @return JSONObject sdk_options JSON结构体
     */
    public static JSONObject getAllinOptionJSON() {
        // The getOptions result is cast to String; a non-string result or malformed JSON throws,
        // is printed and ends in an empty object, and so does an empty string.
        try {
            if (mKSConfig != null && mKSConfig.getDynamicParameterListener() != null) {
                String optionSdkJson = (String) mKSConfig.getDynamicParameterListener()
                        .getParams("getOptions");
                if (!TextUtils.isEmpty(optionSdkJson)) {
                    return new JSONObject(optionSdkJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * 获取游戏Appid
     *
     * @return appid
     */
    public static String getAppID() {
        if (mKSConfig != null) {
            return mKSConfig.getAppId();
        } else {
            return "";
        }
    }

    /**
     * 获取母包渠道
     *
     * @return 渠道值
     */
    public static String getChannel() {
        if (mKSConfig != null) {
            return mKSConfig.getChannel();
        } else {
            return "";
        }
    }

    /**
     * 获取母包渠道version
     *
     * @return 渠道版本
     */
    public static String getChannelVersion() {
        if (mKSConfig != null) {
            return mKSConfig.getChannelVersion();
        } else {
            return "";
        }
    }

    /**
     * 获取当前sdk环境
     *
     * @return 环境值
     */
    public static String getCurrentEnv() {
        if (mKSConfig != null) {
            return mKSConfig.getEnv();
        } else {
            return "";
        }
    }

    /**
     * 获取Allin SDK Version
     */
    public static String getAllinSDKVersion() {
        if (mKSConfig != null) {
            return mKSConfig.getAllinSDKVersion();
        } else {
            return "";
        }
    }

    /**
     * 获取AllinDeviceId
     */
    public static String getDeviceId() {
        // A null result from the host gives an empty string, and any other value gives its
        // toString; the getters below follow the same pattern.
        if (null != getIDynamicParameterListener()) {
            Object ret = getIDynamicParameterListener().getParams("getDeviceID");
            if (ret != null) {
                return ret.toString();
            }
        }
        return "";
    }

    public static String getLoginTraceID() {
        if (null != getIDynamicParameterListener()) {
            Object ret = getIDynamicParameterListener().getParams("getLoginTraceID");
            if (ret != null) {
                return ret.toString();
            }
        }
        return "";
    }

    public static String getPublishAppMarketChannel() {
        if (null != getIDynamicParameterListener()) {
            Object ret = getIDynamicParameterListener().getParams("getPublishAppMarketChannel");
            if (ret != null) {
                return ret.toString();
            }
        }
        return "";
    }

    /**
     * 获取H5页面的默认cookie
     */
    public static HashMap<String, String> getDefaultWebCookies() {
        if (null != getIDynamicParameterListener()) {
            Object ret = getIDynamicParameterListener().getParams("getWebViewDefaultCookie");
            // Only a HashMap result is used; null or a Map that is not a HashMap gives a new empty
            // map.
            if (ret instanceof HashMap) {
                return (HashMap) ret;
            }
        }

        return new HashMap<>();
    }

    /**
     * 获取当前语言环境
     */
    public static String getAcceptLanguage() {
        if (null != getIDynamicParameterListener()) {
            Object ret = getIDynamicParameterListener().getParams("getAcceptLanguage");
            if (ret != null) {
                return ret.toString();
            }
        }
        return "";
    }

    public static Activity getLastActivity() {
        return ActivityLifeCycleManager.ins().getLastActivity();
    }

    /**
     * 是否展示黑标登录 默认是不会展示的
     */
    public static boolean isShowBlackTagLogin() {
        // Uses the same two-source rule as the login switches, so it stays off unless the winning
        // source holds "true".
        return handleLoginTypeSwitch("is_show_black_tag_login");
    }



    public static boolean isKwaiAppInstall() {
        // Both app checks must pass. The outcome is reported as "1" or "0" with the APP login type
        // on every call, so each call sends one event.
        boolean result = KwaiAppAuthManager.validateApp(mContext) &&
                KwaiAppAuthManager.isKwaiAppSupportAPI(mContext);
        Map<String, Object> mob = new HashMap<>();
        mob.put("result", result ? "1" : "0");
        mob.put("loginType", LoginType.APP.value());
        KSReport.loginReport("allin_sdk_login_kwai_check_result", mob);
        return result;
    }

    /**
     * 是否开关快手账号切换
     */
    public static boolean isKwaiAccountSwitch() {
        Properties allinProperties = getAllinProperties();
        if (allinProperties != null) {
            // A missing key parses as false, and so does any text other than "true" in any case.
            String is = allinProperties.getProperty("kwai_account_switch");
            return Boolean.parseBoolean(is);
        }
        return false;
    }

    public static boolean isFeedBackEnable() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            Object ret = mKSConfig.getDynamicParameterListener().getParams("feedbackSwitch");
            // Only a Boolean result counts; null or any other type means disabled.
            if (ret != null && ret instanceof Boolean) {
                return (boolean) ret;
            }
        }
        return false;
    }

    public static void openFeedback() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            // The request is sent for its effect on the host, and its return value is dropped;
            // nothing happens without a config and a listener.
            mKSConfig.getDynamicParameterListener().getParams("openFeedback");
        }
    }

    public static void showPrivacyProtocolDialog() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            mKSConfig.getDynamicParameterListener().getParams("showPrivacyProtocolDialog");
        }
    }

    public static boolean isCustomServiceEnable() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            Object ret = mKSConfig.getDynamicParameterListener().getParams("customerServiceSwitch");
            if (ret != null && ret instanceof Boolean) {
                return (boolean) ret;
            }
        }
        return false;
    }

    public static void openCustomService() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            mKSConfig.getDynamicParameterListener().getParams("openCustomerService");
        }
    }

    /**
     * 打开Webview加载指定URL地址
     * @param url 要加载的URL地址
     */
    public static void openWebview(String url) {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            // Unlike the other host requests, this one goes through invoke and passes the URL as
            // its argument.
            mKSConfig.getDynamicParameterListener().invoke("openWebview", url);
        }
    }

    /**
     * 动态下发是否开启扫码登陆功能
     */
    public static boolean isScanQrcodeEnable() {
        // Missing options or a missing key give false.
        return getAllinOptionJSON().optBoolean("sdk_scan_switch", false);
    }


    public static Activity getLoginHostActivity() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            // Returns null when unconfigured or when the host returns anything other than an
            // Activity, so callers must handle null.
            Object ret = mKSConfig.getDynamicParameterListener().getParams("getLoginHostActivity");
            if (ret instanceof Activity) {
                return (Activity) ret;
            }
        }
        return null;
    }

    public static void showWelcomeToast() {
        if (null != mKSConfig && mKSConfig.getDynamicParameterListener() != null) {
            mKSConfig.getDynamicParameterListener().getParams("showWelcomeToast");
        }
    }

    /**
     * 运营下发的短信类型，未下发时默认为 1794
     */
    public static String getSMSType() {
        String defaultSMSIndex = "1794";
        // An empty or missing sms_type falls back to the built-in default.
        String remoteSMS = getAllinOptionJSON().optString("sms_type", "");
        if (TextUtils.isEmpty(remoteSMS)) {
            return defaultSMSIndex;
        }
        return remoteSMS;
    }

    public static JSONObject getCommunicationOperator() {
        // optJSONObject returns null when the key is absent or its value is not an object, so the
        // result may be null.
        return getAllinOptionJSON().optJSONObject("communication_operator");
    }


    public static boolean getGuestPayTipsEnabled() {
        return getAllinOptionJSON().optBoolean("guest_pay_tips_switch", false);
    }

    /**
     * 当前设备是否是模拟器
     */
    public static boolean isSimulator() {
        // Checks the activity the lifecycle manager records as the main one, not the stored
        // context.
        return SimulatorChecker.isSimulator(ActivityLifeCycleManager.ins().getMainActivity());
    }

    /**
     * 游客登录页面的二维码渠道入口是否启用 模拟器登陆场景
     */
    public static boolean qrcodeLoginEntranceEnable() {
        // Needs both a simulator device and the QR-code switch on; if either is false, the result
        // is false.
        if (isSimulator() && isQrCodeAllow()) {
            return true;
        }
        return false;
    }

    //手机号 + 密码登录开关
    public static boolean isPhonePasswordLoginEnable() {
        return getAllinOptionJSON().optBoolean("enable_phone_password",false);
    }

    public static String getWelcomeMessage() {
        // Returns an empty string whatever the configuration is.
        return "";
    }

    // 封禁账号的错误码
    public static boolean isUserBanned(int code) {
        // Only these two codes count as banned; any other code returns false.
        return code == 100201116 || code == 100201128;
    }
}
