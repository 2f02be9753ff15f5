/*
 * Mutable holder for the gateway's app id, current and package channel names, app version, request
 * host and CDN host. Every field starts as "", and each setter returns this so calls chain, e.g.
 * new GatewayConfig().setAppId(id).setHost(host).
 */
package com.teltatra.sdk.allin.plugin.gateway;

/**
 * 网关服务配置
 *
 */
public class GatewayConfig {

    /**
     * 游戏appId
     */
    private String mAppId = "";

    /**
     * 当前使用渠道名称
     */
    private String mChannel = "";

    /**
     * 渠道名称
     */
    private String mPackageChannel = "";

    /**
     * 游戏版本号
     */
    private String mAppVersion = "";

    /**
     * url
     */
    private String mHost = "";

    /**
     * cdn url
     */
    private String mCdnHost = "";

    public String getAppId() {
        return mAppId;
    }

    /**
     * Setters store the argument as given with no check, so setting null replaces the "" default
     * and the matching getter then returns null.
     */
    public GatewayConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public String getChannel() {
        return mChannel;
    }

    public GatewayConfig setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public String getPackageChannel() {
        return mPackageChannel;
    }

    public GatewayConfig setPackageChannel(String packageChannel) {
        mPackageChannel = packageChannel;
        return this;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public GatewayConfig setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * The request host and the CDN host are held separately, and setting one does not affect the
     * other.
     */
    public GatewayConfig setHost(String host) {
        mHost = host;
        return this;
    }

    public String getCdnHost() {
        return mCdnHost;
    }

    public GatewayConfig setCdnHost(String cdnHost) {
        mCdnHost = cdnHost;
        return this;
    }
}
