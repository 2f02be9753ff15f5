package com.teltatra.sdk.allin.plugin.monitor.performance;

/**
 * Settings of the performance plugin. Values that change at run time (privacy consent, user id,
 * hosts to ping, ping interval) are asked from the listener on every read.
 */
public class PerformanceConfig {

    public interface DynamicParamsListener {
        Object getParam(String methodName);
    }

    private String appId;
    private String host;
    private String channel;
    private String sdkVersion;
    private String versionName;
    private DynamicParamsListener dynamicParamsListener;

    public String getAppId() {
        return appId;
    }

    public PerformanceConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getHost() {
        return host;
    }

    public PerformanceConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public PerformanceConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public PerformanceConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public PerformanceConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public DynamicParamsListener getDynamicParamsListener() {
        return dynamicParamsListener;
    }

    public PerformanceConfig setDynamicParamsListener(DynamicParamsListener dynamicParamsListener) {
        this.dynamicParamsListener = dynamicParamsListener;
        return this;
    }

    /**
     * Null when no listener is set or it has no value for the name.
     */
    public Object getParam(String methodName) {
        if (dynamicParamsListener == null) {
            return null;
        }
        return dynamicParamsListener.getParam(methodName);
    }

    /**
     * False unless the listener answers Boolean true.
     */
    public boolean isPrivacyAgree() {
        return Boolean.TRUE.equals(getParam("isPrivacyAgree"));
    }
}
