/*
 * Switches and tunables for the logging module, each with a default. An empty implementation is a
 * valid configuration. Every boolean defaults to false except disableLaunchOptLogManagerToString,
 * which defaults to true. Sample rates default to 0 and the channel number to 0. Config objects,
 * lists and maps default to null, so callers must check them. The few numeric limits default to
 * fixed values, and feedLogCtxLenConfig builds a fresh object.
 */
package com.velbeno.gifshow.log;

import com.google.gson.JsonArray;
import com.velbeno.gifshow.log.model.CustomEventBlacklist;
import com.velbeno.gifshow.log.model.FeedLogCtxLenConfig;
import com.velbeno.gifshow.log.model.StidClippedConfig;
import com.velbeno.gifshow.log.urt.UrtMonitorRule;
import com.velbeno.gifshow.numberfour.model.NumberFourWhitelist;

import java.util.List;
import java.util.Map;

/***
 *
 * 日志开关
 */
public interface LoggerSwitch {

    /**
     * Both sample rates default to 0.
     */
    default long getLogSampleRate() {
        return 0L;
    }

    default long getLogLowSampleRate() {
        return 0L;
    }

    /**
     * The device sample flags are separate switches, and all default to false.
     */
    default boolean isDeviceSampleHalf() {
        return false;
    }

    default boolean isDeviceSampleTenth() {
        return false;
    }

    default boolean isDeviceSampleHundredth() {
        return false;
    }

    default boolean isDeviceSampleThousandth() {
        return false;
    }

    default boolean isDeviceSampleTenThousandth() {
        return false;
    }

    default boolean isCompressEnable() {
        return false;
    }

    default boolean enableBridgeURLPackageMerge() {
        return false;
    }

    default int abtestLogChannel() {
        return 0;
    }

    default boolean enableRecoLogChannel() {
        return false;
    }

    /**
     * stidIntercept配置
     */
    default JsonArray stidInterceptJsonConfig() {
        return null;
    }

    default boolean enableClosedTheRealTimeCapacityForStatEvent() {
        return false;
    }

    default boolean enableSendDBBlackLogs() {
        return false;
    }

    default boolean disableStatAndClickBackgroundReport() {
        return false;
    }

    default CustomEventBlacklist getTecEventBlacklist() { return null; }

    default Map<String, String> monitorEventSampleConfig() { return null; }

    default boolean enableBucketMonitor() {
        return false;
    }

    /**
     * @return 心跳延迟上报时间
     */
    default long getDelayUploadHeartBeatTime() {
        // Defaults to 600. The interface does not give a unit.
        return 600;
    }

    default boolean enableStidExParams() {
        return false;
    }

    default JsonArray changeLogChannelConfig() {
        return null;
    }

    default JsonArray abtestChangeChannelLogList() {
        return null;
    }

    default List<String> coPageBlackList() {
        return null;
    }

    default boolean enableReturnUnexpectedResume() {
        return false;
    }

    default boolean enableConcurrentUserTrackLog() {
        return false;
    }

    /**
     * Read by LogExceptionMonitor.stringNullMonitor. When false, that method returns before
     * counting anything.
     */
    default boolean enableLogStringNullMonitor() {
        return false;
    }

    default Map<String, Map<String, List<String>>> getAutoLogWhiteList() {
        return null;
    }

    default int concurrentUserTrackLogCount() {
        // Defaults to 5.
        return 5;
    }

    default Map<String, List<String>> getRequestWithStidConfig() {
        return null;
    }

    default List<String> getRequestWithStidCommonPathList() {
        return null;
    }

    default boolean enableSwitchToClippedConfig() {
        return false;
    }

    default NumberFourWhitelist getNumberFourWhitelist() {
        return null;
    }

    default List<UrtMonitorRule> getNumberFourCheckUrtJsonConfig() {
        return null;
    }

    default List<UrtMonitorRule> getCommonStidCheckConfig() {
        return null;
    }

    default List<UrtMonitorRule> getInterStidCheckConfig() {
        return null;
    }

    default boolean disableLaunchOptLogManagerToString() {
        // The only boolean switch that defaults to true.
        return true;
    }

    // trackRowConfig
    default Map<String, Map<String, List<String>>> trackOfflineRowConfig() {
        return null;
    }
    // trackColumnConfig
    default Map<String, Map<String, List<String>>> trackOfflineColumnConfig() {
        return null;
    }

    // 截断配置
    default StidClippedConfig getStidClippedConfig() {return null;}

    /**
     * Returns a new FeedLogCtxLenConfig on every call, so changing one result does not affect
     * later calls.
     */
    default FeedLogCtxLenConfig feedLogCtxLenConfig(){return new FeedLogCtxLenConfig();}

    /**
     * Defaults to 10.
     */
    default int getStidMergeArrayMaxLength() { return 10; }

    /**
     * 缓存 DeviceTimeDiff
     */
    default boolean enableClientTimeDiffCache() {
        return false;
    }

    default boolean enableLaunchFirstTimeReportHeartBeat() {
        return false;
    }

    default boolean enableLocationCellLocationCacheSwitch() {
        return false;
    }
}
