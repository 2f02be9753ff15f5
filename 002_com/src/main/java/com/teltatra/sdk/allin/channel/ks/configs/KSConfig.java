/*
 * Holds the SDK channel settings: app id, environment, channel, host addresses per service, SDK
 * version, a Properties bag and a listener for dynamic parameters. Each setter stores its value
 * and returns the same instance, so calls can be chained, e.g. new
 * KSConfig().setAppId(a).setEnv(e). Only getAppId, getHost and getHostH5 turn a null or empty
 * value into ""; the other host getters return what was stored, null included. getConfigProperties
 * never returns null, and forceUseKSLimit starts as true unless it is set otherwise.
 */
package com.teltatra.sdk.allin.channel.ks.configs;

import android.text.TextUtils;

import java.util.Properties;

public class KSConfig {
    private String appId;
    private String env;
    private String channel;
    private String channelVersion;
    // 环境对应的 host
    private String host;
    /**
     * These host fields are returned unchanged by their getters, so a caller gets null for any
     * host whose setter was never called.
     */
    private String hostH5;
    private String hostPrivacy;
    private String hostKwaiQuickLogin;
    private String hostBlackTagQuickLogin;
    private String hostOauth;
    private String hostPay;
    private String hostPassport;

    // android-allin 版本号
    private String allinSDKVersion;

    // 配置项
    private Properties configProperties;
    // 动态参数监听
    private IDynamicParameterListener iDynamicParameterListener;

    /**
     * Defaults to true, so a config built without calling setForceUseKSLimit reports the limit as
     * forced.
     */
    private boolean forceUseKSLimit = true;

    public KSConfig() {
    }

    public KSConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getEnv() {
        return env;
    }

    public KSConfig setEnv(String env) {
        this.env = env;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public KSConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public KSConfig setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
        return this;
    }

    public KSConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public KSConfig setHostH5(String hostH5) {
        this.hostH5 = hostH5;
        return this;
    }

    public KSConfig setHostPrivacy(String hostPrivacy) {
        this.hostPrivacy = hostPrivacy;
        return this;
    }

    public KSConfig setHostKwaiQuickLogin(String hostQuickLogin) {
        this.hostKwaiQuickLogin = hostQuickLogin;
        return this;
    }

    public KSConfig setHostBlackTagQuickLogin(String hostBlackTagQuickLogin) {
        this.hostBlackTagQuickLogin = hostBlackTagQuickLogin;
        return this;
    }

    public KSConfig setHostOauth(String hostQuickLogin) {
        this.hostOauth = hostQuickLogin;
        return this;
    }

    public KSConfig setConfigProperties(Properties configProperties) {
        this.configProperties = configProperties;
        return this;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an unset app id comes back as "" and
     * never as null.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        return appId;
    }

    public String getHost() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host;
    }

    public String getHostH5() {
        if (TextUtils.isEmpty(hostH5)) {
            return "";
        }
        return hostH5;
    }

    public String getHostPrivacy() {
        return hostPrivacy;
    }

    public String getHostKwaiQuickLogin() {
        return hostKwaiQuickLogin;
    }

    public String getHostBlackTagQuickLogin() {
        return hostBlackTagQuickLogin;
    }

    public String getHostOauth() {
        return hostOauth;
    }

    public String getHostPay() {
        return hostPay;
    }

    public KSConfig setHostPay(String hostPay) {
        this.hostPay = hostPay;
        return this;
    }

    public String getHostPassport() {
        return hostPassport;
    }

    public KSConfig setHostPassport(String hostPassport) {
        this.hostPassport = hostPassport;
        return this;
    }

    public String getAllinSDKVersion() {
        return allinSDKVersion;
    }

    public KSConfig setAllinSDKVersion(String allinSDKVersion) {
        this.allinSDKVersion = allinSDKVersion;
        return this;
    }

    public Properties getConfigProperties() {
        // With no properties set, a new empty Properties is created on each call, so entries put
        // into the returned object are not kept by this config; call setConfigProperties first if
        // the values must be shared.
        return configProperties == null ? new Properties() : configProperties;
    }

    /**
     * Returns null until setDynamicParameterListener has been called, so callers must check before
     * invoking it.
     */
    public IDynamicParameterListener getDynamicParameterListener() {
        return iDynamicParameterListener;
    }

    /**
     * 接收动态参数监听
     */
    public KSConfig setDynamicParameterListener(IDynamicParameterListener iDynamicParameterListener) {
        this.iDynamicParameterListener = iDynamicParameterListener;
        return this;
    }

    public boolean isForceUseKSLimit() {
        return forceUseKSLimit;
    }

    public KSConfig setForceUseKSLimit(boolean forceUseKSLimit) {
        this.forceUseKSLimit = forceUseKSLimit;
        return this;
    }

    /**
     * Callback supplied from outside the SDK: invoke runs the action named by one of the function
     * constants below with any extra arguments, and getParams returns a value looked up by name.
     * Both the arguments and the returned Object are untyped, so the two sides must agree on the
     * type used for each name.
     */
    public interface IDynamicParameterListener {

        // 获取渠道 LoginHostActivity
        String FUNC_LOGIN_HOST_ACTIVITY = "getLoginHostActivity";
        // 系统语言获取
        String FUN_ACCEPT_LANGUAGE = "getAcceptLanguage";
        // 获取设备信息
        String FUN_DEVICE_ID = "getDeviceID";
        // 可选配置参数 json 对象
        String FUN_OPTION_JSON = "getOptions";
        // 获取登录Trace ID
        String FUN_LOGIN_TRACE_ID = "getLoginTraceID";
        // 获取联运合作方的编码
        String FUN_GET_PUBLISH_APP_MARKET_CHANNEL = "getPublishAppMarketChannel";
        // 获取WebView默认的cookie
        String FUN_GET_WEB_VIEW_DEFAULT_COOKIE = "getWebViewDefaultCookie";
        // 客服中心是否打开
        String FUN_CUSTOMER_SERVICE_SWITCH = "customerServiceSwitch";
        // 反馈中心开关
        String FUN_FEEDBACK_SWITCH = "feedbackSwitch";
        // 打开反馈中心
        String FUN_OPEN_FEEDBACK = "openFeedback";
        // 打开客服中心
        String FUN_OPEN_CUSTOMER_SERVICE = "openCustomerService";

        // 展示隐私协议弹窗
        String FUNC_SHOW_PRIVACY_PROTOCOL_DIALOG = "showPrivacyProtocolDialog";
        // 打开网页
        String FUN_OPEN_WEBVIEW = "openWebview";
        // 展示欢迎 toast
        String FUNC_SHOW_WELCOME_TOAST_EVENT_BUS = "showWelcomeToast";

        /**
         * 触发动态参数信息
         * @param function 函数名称
         * @param parameter 传入额外参数
         */
        void invoke(String function, Object... parameter);
        /**
         * 获取动态参数信息
         * @param parameter 动态参数名称
         */
        Object getParams(String parameter);

    }
}
