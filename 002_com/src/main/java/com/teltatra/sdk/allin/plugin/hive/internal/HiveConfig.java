/*
 * Carries the uploader's settings: the upload host and app id, app and device fields set through
 * chained setters, batch and timing limits, and a listener that supplies values at run time. The
 * limit getters replace any value of zero or below with the matching HiveConstant default, so an
 * unset field still yields a usable batch size, cache trigger and interval. The dynamic getters
 * ask the listener on each call, so their values follow its current state rather than a snapshot
 * taken at setup. The tracker task reads the host, the app id and the limits each time it uploads.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

public class HiveConfig {

    private String host = "";
    private String appId = "";
    private String channel = "";
    private int versionCode;
    private String versionName = "";
    private String packageName = "";
    private String osVersion = "";
    private String deviceBrand = "";
    private String deviceModel = "";
    private String sdkVersion = "";
    private String distributionChannels = "";
    private String networkType = "";
    private String networkIsp = "";
    private String publishAppMarket = "";

    /**
     * These start at zero, but the getters never return a raw value of zero or below, because they
     * fall back to the constants.
     */
    private int reportCount;
    private int maxCacheCount;
    private long reportInterval;

    private boolean isOverseaEnv;

    /**
     * Null unless set; while it is null, every dynamic getter returns an empty string.
     */
    private IHiveDynamicParamListener dynamicParamListener;

    public HiveConfig() {
    }

    public String getHost() {
        return host;
    }

    /**
     * Each setter returns this so calls can be chained. An empty host makes the upload step log an
     * error and stop without sending.
     */
    public HiveConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public int getReportCount() {
        // Example: with setReportCount(0) or setReportCount(-5) this returns 50, the
        // LOG_REPORT_COUNT default, and with 20 it returns 20. The value is the largest number of
        // rows read from the database for one upload.
        return reportCount <= 0 ? HiveConstant.LOG_REPORT_COUNT : reportCount;
    }

    public int getMaxCacheCount() {
        // The number of inserts since the last trigger that posts an immediate upload; it defaults
        // to 30 when unset or not positive.
        return maxCacheCount <= 0 ? HiveConstant.LOG_MAX_CACHE_COUNT : maxCacheCount;
    }

    public long getReportInterval() {
        // Milliseconds between periodic uploads after the first one; any value of zero or below
        // yields 30000.
        return reportInterval <= 0 ? HiveConstant.LOG_REPORT_INTERVAL : reportInterval;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDistributionChannels() {
        return distributionChannels;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getNetworkIsp() {
        return networkIsp;
    }

    public String getPublishAppMarket() {
        return publishAppMarket;
    }

    public IHiveDynamicParamListener getDynamicParamListener() {
        return dynamicParamListener;
    }

    /**
     * Asks the listener for the FUN_DEVICE_ID key and casts the reply to String, so the listener
     * must return a String or null here or the cast throws ClassCastException. The dynamic getters
     * below follow the same pattern with their own keys.
     */
    public String getDeviceId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_DEVICE_ID);
        }
        return "";
    }

    public String getGameId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_GAME_ID);
        }
        return "";
    }

    public String getServerId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_SERVER_ID);
        }
        return "";
    }

    public String getAcceptLanguage() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_ACCEPT_LANGUAGE);
        }
        return "";
    }

    public String getSessionId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_SESSION_ID);
        }
        return "";
    }

    public String getGlobalId() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_GLOBAL_ID);
        }
        return "";
    }

    public String getDeviceUA() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IHiveDynamicParamListener.FUN_DEVICE_UA);
        }
        return "";
    }


    public HiveConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public HiveConfig setReportCount(int reportCount) {
        this.reportCount = reportCount;
        return this;
    }

    public HiveConfig setMaxCacheCount(int maxCacheCount) {
        this.maxCacheCount = maxCacheCount;
        return this;
    }

    public HiveConfig setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
        return this;
    }

    public HiveConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public HiveConfig setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public HiveConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public HiveConfig setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public HiveConfig setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public HiveConfig setDeviceBrand(String brand) {
        this.deviceBrand = brand;
        return this;
    }

    public HiveConfig setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public HiveConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public HiveConfig setDistributionChannels(String distributionChannels) {
        this.distributionChannels = distributionChannels;
        return this;
    }

    public HiveConfig setNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public HiveConfig setNetworkIsp(String networkIsp) {
        this.networkIsp = networkIsp;
        return this;
    }

    public HiveConfig setPublishAppMarket(String publishAppMarket) {
        this.publishAppMarket = publishAppMarket;
        return this;
    }

    public boolean isOverseaEnv() {
        return isOverseaEnv;
    }

    public HiveConfig setOverseaEnv(boolean overseaEnv) {
        isOverseaEnv = overseaEnv;
        return this;
    }

    public HiveConfig setDynamicParamListener(IHiveDynamicParamListener listener) {
        dynamicParamListener = listener;
        return this;
    }

    /**
     * getParam receives one of the FUN_ constants as its key, and the HiveConfig getters cast its
     * result to String.
     */
    public interface IHiveDynamicParamListener {
        String FUN_DEVICE_ID = "getDeviceId";
        String FUN_GAME_ID = "getGameId";
        String FUN_SERVER_ID = "getServerId";
        String FUN_ACCEPT_LANGUAGE = "getAcceptLanguage";
        String FUN_SESSION_ID = "getSessionId";
        String FUN_GLOBAL_ID = "getGlobalId";
        String FUN_DEVICE_UA = "getDeviceUA";

        Object getParam(String function);
    }

}
