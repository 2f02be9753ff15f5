/*
 * Contract for collecting app, channel, device, hardware, memory, disk and environment details,
 * almost all of them as values returned directly.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

/**
 * 通用信息获取接口
 */
public interface IInfoAcquire {

    String getAppId();

    String getChannel();

    String getPackageChannel();

    String getDeviceId();

    String getImsi();

    String getImei();

    String getMobileOperators();

    long getTotalDiskSpace();

    long getFreeDiskSpace();

    long getTotalMemory();

    long getAppMemory();

    long getFreeMemory();

    String getDeviceType();

    String getCPUName();

    String getCPUType();

    String getGPUType();

    float getCPUUsage();

    String getScreenResolution();

    String getSystemVersion();

    boolean isRoot();

    String getDeviceArch();

    boolean is64bitArch();

    boolean isX86Arch();

    boolean isEmulator();

    String getEmulatorBrands();

    boolean isNotificationEnable();

    /**
     * Returns nothing, unlike the other getters, so any location result must come back some other
     * way.
     */
    void getLocation();

    String getTestId();

}
