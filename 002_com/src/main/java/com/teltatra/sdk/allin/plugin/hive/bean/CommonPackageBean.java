/*
 * Holds the device, app, network, game and player values that each uploaded event shares, as a
 * Gson-mapped bean. Callers fill it through the setters, and the serializer reads the annotated
 * fields, so each JSON key comes from its @SerializedName string, not from the Java name. No
 * setter checks or changes its value. Strings stay null until set, and the int and double fields
 * stay 0, which reads the same as an explicit 0.
 */
package com.teltatra.sdk.allin.plugin.hive.bean;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

/**
 * Fields shared by every event of a batch: device, app, network and game identity.
 */
public class CommonPackageBean {
    /**
     * The wire key is zone_offset, and renaming the Java field leaves that key unchanged. A
     * double, so a value that is not a whole number is kept as given.
     */
    @SerializedName("zone_offset")
    private double zoneOffset;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("app_platform")
    private String appPlatform;

    @SerializedName("language")
    private String language;

    @SerializedName("app_version_name")
    private String appVersionName;

    /**
     * A primitive, so a version code that was never set still goes out as 0 rather than being left
     * out.
     */
    @SerializedName("app_version_code")
    private int appVersionCode;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("container")
    private String container;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("device_brand")
    private String deviceBrand;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("network_type")
    private String networkType;

    @SerializedName("network_isp")
    private String networkIsp;

    /**
     * Like every string field here, it is null until its setter runs. Nothing in the bean creates
     * or fills it.
     */
    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("global_id")
    private String globalId;

    /**
     * The Java name uses UA while the wire key is device_ua. The getter and setter follow the Java
     * name.
     */
    @SerializedName("device_ua")
    private String deviceUA;

    @SerializedName("server_id_active")
    private String serverIdActive;

    @SerializedName("game_id")
    private String gameId;

    /**
     * This key, allin_sdk_version, is separate from channel_sdk_version below. The two are set on
     * their own, and nothing in the bean keeps them in step.
     */
    @SerializedName("allin_sdk_version")
    private String allinSdkVersion;

    /**
     * channel and package_channel are two distinct keys. Setting one never fills the other.
     */
    @SerializedName("channel")
    private String channel;

    @SerializedName("package_channel")
    private String packageChannel;

    @SerializedName("test_id")
    private String testId;

    @SerializedName("channel_sdk_version")
    private String channelSdkVersion;

    @SerializedName("random_id")
    private String randomId;

    @SerializedName("role_id")
    private String roleId;

    /**
     * Like app_version_code, this primitive reads 0 when never set, so a level of 0 and a missing
     * level look alike in the output.
     */
    @SerializedName("level")
    private int level;

    /**
     * Each getter returns the stored value as it is, with no default. The string getters can
     * return null.
     */
    public double getZoneOffset() {
        return zoneOffset;
    }

    /**
     * Each setter stores its argument with no check. A null string is kept as null.
     */
    public void setZoneOffset(double zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkIsp() {
        return networkIsp;
    }

    public void setNetworkIsp(String networkIsp) {
        this.networkIsp = networkIsp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getDeviceUA() {
        return deviceUA;
    }

    public void setDeviceUA(String deviceUA) {
        this.deviceUA = deviceUA;
    }

    public String getServerIdActive() {
        return serverIdActive;
    }

    /**
     * Stored under server_id_active exactly as passed. Its format is not checked here.
     */
    public void setServerIdActive(String serverIdActive) {
        this.serverIdActive = serverIdActive;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAllinSdkVersion() {
        return allinSdkVersion;
    }

    public void setAllinSdkVersion(String allinSdkVersion) {
        this.allinSdkVersion = allinSdkVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    /**
     * Just a holder for random_id. The bean does not generate it.
     */
    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * No bounds check: a negative or very large level is stored and sent as given.
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
