package com.velbeno.gifshow.log;

import com.kuaishou.android.vader.uploader.VaderConfig;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.log.model.CellLocationInfo;
import com.velbeno.gifshow.log.model.Location;
import com.velbeno.gifshow.log.upload.LogImmediatelyUploader;

import java.util.List;
import java.util.Map;

/**
 * Host-supplied identity, device, user, upload and feature settings for the logging module.
 */
public interface LogConfiguration {
    /**
     * Fallback text for when no real device id is available.
     */
    String DEFAULT_DEVICE_ID = "ANDROID_UNKNOWN";

    int getAndroidOs();

    /**
     * 包名
     */
    String getPackageName();

    String getAppName();

    /**
     * 编译类型
     */
    int getBuildType();

    /**
     * 主APP_ID
     */
    int getProduct();


    /**
     * @return channel
     */
    String getOriginChannel();

    /**
     * 填报渠道
     */
    String getChannel();

    /**
     * CIF 统一 ID
     */
    String getCloudDeviceIDTag();

    String getOldDeviceId();

    /**
     * 获取 DeviceId
     */
    String getDeviceId();

    /**
     * 统一 ID 的来源
     */
    String getDeviceIDTag();

    String getGlobalId();

    /**
     * Return a random device id
     */
    String getRandomDeviceId();

    /**
     * Return an id of the user
     */
    Long getUserId();

    /**
     * get puid
     */
    String getPUserId();

    String getUserFlag();

    /**
     * Return the version name of the application
     */
    String getVersionName();

    /**
     * Return the version code of the application
     */
    int getVersionCode();

    String getRobustInfo();

    /**
     * Get the shumeng id
     */
    String getShumengId();


    String getPatchVersion();

    /**
     * @return LoggerSwitch 开关接口
     */
    LoggerSwitch getLoggerSwitch();

    /**
     * Return {@link IExpTagListProvider}
     */
    IExpTagListProvider getExpTagListProvider();

    /**
     * return {@link Location}
     */
    Location getLocation();

    /**
     * Boxed Long; auto-unboxing a null result into long throws NullPointerException.
     */
    Long getDeviceTimeDiff();

    CellLocationInfo getCellLocationInfo();

    String getPublicIP();

    // 平台参数
    int getPlatform();

    /**
     * Log Configuration
     */
    VaderConfig getVaderConfig();

    /**
     * Real Log Configuration
     */

    VaderConfig getRealLogVaderConfig();

    /**
     * MP Log Configuration
     */

    VaderConfig getMpVaderConfig();

    /**
     * User Track Log Configuration
     */

    VaderConfig getUserTrackLogVaderConfig();

    /**
     * ABTest 传递给服务端
     *
     * @return Map ABTest Bigkey map
     */
    Map<String, String> getABTestConfig();

    /**
     * return style type
     */
    String getStyleType();

    /**
     * 是否在后台的标志
     */
    boolean getIsBackground();

    List<String> getTopPageList();

    /**
     * Default null means no immediate uploader is configured; callers must check.
     */
    default LogImmediatelyUploader getImmediatelyUploader() {
        return null;
    }

    // 获取OAID
    String getOAID();

    // 判断是否开启进程信息上传
    default boolean enableAppendProcessInfo() {
        return false;
    }

    /**
     * AB 配置是否已经包含日志相关配置
     * @return 配置是否已经返回
     */
    default boolean containsAbConfig(ClientLog.ReportEvent event) {
        // Default false treats the log-related AB config as not yet present for every event.
        return false;
    }

    /**
     * 是否同意隐私协议
     */
    default boolean isAgreePrivacy() {return true;}

    /**
     * 当前是否横屏
     */
    default boolean isHorizontal() {return false;}

    /**
     * 获取当前任务栈计算出来标签
     */
    String computeActivityTag(ClientLog.ReportEvent event);

    /**
     * 当前设备是否是pad
     */
    default boolean isPad() {return false;};

    /**
     * 日志模块是否开启
     */
    boolean enableLog();

    /**
     * Has no default, unlike most flags here, so every configuration must decide it.
     */
    boolean enableVisualization();
}
