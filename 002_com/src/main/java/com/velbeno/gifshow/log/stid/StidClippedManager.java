/*
 * Holds the stid clipping settings read from the logger switch in static fields. Getters hand
 * these settings out and return null, or 0 for the length, when a setting is absent.
 * initClippedConfig, or the two init methods it calls, must run before any getter sees data; until
 * then every getter returns null or 0. StidData reads the path list and the filter config from
 * here when it builds a clipped package.
 */
package com.velbeno.gifshow.log.stid;

import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.model.StidClippedConfig;
import com.velbeno.gifshow.log.model.StidClippedFilterConfig;

import java.util.List;

public class StidClippedManager {

    /**
     * Whole clipping config; getPathList, getStidFilterConfig and getMaxLength all read through it
     * and fall back to null or 0 when it is null.
     */
    private static StidClippedConfig mStidClippedConfig;
    private static List<String> mMainStidConfigClippedList;
    private static List<String> mMainStidConfigWhiteList;
    private static List<String> mStidCommonPathList;

    /** 主端Stid配置中剪裁 list 的 key */
    public static String STID_CONFIG_MAIN_CLIPPED_LIST_KEY = "clipped_list";
    /** 主端Stid配置中白名单的 key */
    public static String STID_CONFIG_MAIN_WHITELIST_KEY = "white_list";

    public static void initClippedConfig() {
        initEshopClippedConfig();
        initMainClippedConfig();
        mStidCommonPathList = LogManager.getLoggerSwitch().getRequestWithStidCommonPathList();
    }


    public static void initEshopClippedConfig() {
        mStidClippedConfig = LogManager.getLoggerSwitch().getStidClippedConfig();
    }

    @SuppressWarnings("unchecked")
    public static void initMainClippedConfig() {
        if (LogManager.getLoggerSwitch().getRequestWithStidConfig() != null
                && !LogManager.getLoggerSwitch().getRequestWithStidConfig().isEmpty()) {
            // The unchecked casts assume the config values are lists of strings; if the map is
            // null or empty, neither list is touched, so values from an earlier call stay in
            // place.
            mMainStidConfigClippedList = (List<String>) LogManager.getLoggerSwitch().getRequestWithStidConfig()
                    .get(STID_CONFIG_MAIN_CLIPPED_LIST_KEY);
            mMainStidConfigWhiteList = (List<String>) LogManager.getLoggerSwitch().getRequestWithStidConfig()
                    .get(STID_CONFIG_MAIN_WHITELIST_KEY);
        }
    }

    public static List<String> getPathList() {
        if (mStidClippedConfig != null && mStidClippedConfig.mClippedList != null) {
            return mStidClippedConfig.mClippedList;
        }
        return null;
    }

    public static StidClippedFilterConfig getStidFilterConfig() {

        if (mStidClippedConfig != null && mStidClippedConfig.mClippedConfig != null) {
            return mStidClippedConfig.mClippedConfig;
        }
        return null;
    }

    public static int getMaxLength() {
        if (mStidClippedConfig != null && mStidClippedConfig.mClippedConfig != null) {
            return mStidClippedConfig.mClippedConfig.mMaxLength;
        }
        return 0;
    }

    /**
     * Unlike getPathList, this getter and the two below also return null for an empty list, so
     * callers only need a null check.
     */
    public static List<String> getMainClippedList() {
        if (mMainStidConfigClippedList != null && !mMainStidConfigClippedList.isEmpty()) {
            return mMainStidConfigClippedList;
        }
        return null;
    }

    public static List<String> getMainWhiteList() {
        if (mMainStidConfigWhiteList != null && !mMainStidConfigWhiteList.isEmpty()) {
            return mMainStidConfigWhiteList;
        }
        return null;
    }

    public static List<String> getStidCommonPathList() {
        if (mStidCommonPathList != null && !mStidCommonPathList.isEmpty()) {
            return mStidCommonPathList;
        }
        return null;
    }
}
