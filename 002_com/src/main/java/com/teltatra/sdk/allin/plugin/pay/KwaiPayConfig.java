/*
 * Holds the settings the payment code reads: hosts and URLs, device and app identifiers, channel,
 * versions, a debug flag and a callback for values that change at run time. Every setter returns
 * this, so a config can be built in one chained expression and then passed to KwaiPayManager.init.
 * The manager asks the callback for login status on each pay call, and KwaiPayReport asks it for a
 * trace id on each report.
 */
package com.teltatra.sdk.allin.plugin.pay;

public class KwaiPayConfig {
    private String allinPayHost;
    private String gatewayPayHost;
    private String qrPayUrl;
    private String appId;
    private String deviceId;
    private String oaid;
    private String globalId;
    private String channel;
    private boolean debug = false;
    private String host;
    private String allinSDKVersion;//allinSDK 版本
    private String channelVersion;
    /**
     * Optional; while it is null, pay always fails as not logged in and reports carry an empty
     * trace id.
     */
    private KwaiPayConfig.IDynamicParameterListener iDynamicParameterListener;

    /**
     * Identifier, channel, host and version strings start empty, but allinPayHost, gatewayPayHost
     * and qrPayUrl stay null until set, and debug stays false.
     */
    public KwaiPayConfig() {
        appId = "";
        deviceId = "";
        oaid = "";
        globalId = "";
        channel = "";
        host = "";
        allinSDKVersion = "";
        channelVersion = "";
    }

    public KwaiPayConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public String getAllinPayHost() {
        return allinPayHost;
    }

    /**
     * Stored as given, with no null or format check, like every other setter here.
     */
    public KwaiPayConfig setAllinPayHost(String allinPayHost) {
        this.allinPayHost = allinPayHost;
        return this;
    }

    public String getGatewayPayHost() {
        return gatewayPayHost;
    }

    /**
     * 支付网关host
     */
    public KwaiPayConfig setGatewayPayHost(String gatewayPayHost) {
        this.gatewayPayHost = gatewayPayHost;
        return this;
    }

    public String getQrPayUrl() {
        return qrPayUrl;
    }

    /**
     * 二维码支付的url
     */
    public KwaiPayConfig setQrPayUrl(String qrPayUrl) {
        this.qrPayUrl = qrPayUrl;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public KwaiPayConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public KwaiPayConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getOaid() {
        return oaid;
    }

    public KwaiPayConfig setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public String getGlobalId() {
        return globalId;
    }

    public KwaiPayConfig setGlobalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public KwaiPayConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public boolean getDebug() {
        return this.debug;
    }

    public String getHost() {
        return host;
    }

    public KwaiPayConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAllinSDKVersion() {
        return allinSDKVersion;
    }

    public KwaiPayConfig setAllinSDKVersion(String allinSDKVersion) {
        this.allinSDKVersion = allinSDKVersion;
        return this;
    }

    public KwaiPayConfig setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
        return this;
    }

    public String  getChannelVersion() {
        return this.channelVersion;
    }

    public KwaiPayConfig.IDynamicParameterListener getDynamicParameterListener() {
        return this.iDynamicParameterListener;
    }

    /**
     * 为SDK提供的动态数据查询功能
     */
    public KwaiPayConfig setDynamicParameterListener(IDynamicParameterListener listener) {
        this.iDynamicParameterListener = listener;
        return this;
    }

    /**
     * Values are looked up by function name. The manager accepts a login answer only as a Boolean
     * and the reporter accepts a trace id only as a String. Any other return type falls back to
     * not logged in or to an empty id.
     */
    public interface IDynamicParameterListener {
        // 查询用户是否登录
        public static final String FUN_PAY_LOGIN_STATUS = "getLoginStatus";

        // 查询游戏此次支付的traceId
        public static final String FUN_PAY_TRACE_ID = "getPayTraceID";

        /**
         * Called again on every pay and every report with no caching, so each answer reflects the
         * state at that moment.
         */
        Object getParams(String funcName);
    }

}
