/*
 * Answers named app and device values as strings for request headers and similar callers,
 * returning "" for an unknown key and turning any lookup failure into "". HEADERS fixes which keys
 * form the header set; headers lists those names and allHeader builds one JSON object of their
 * current values.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dh.framework.DHFramework;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按键取应用/设备信息（请求头、JS 桥和缓存的最后一级都用它）；未知的键为 ""
 */
public final class DHAndroidUtils {
    /**
     * This order is the order headers() returns.
     */
    private static final String[] HEADERS = {"appid", "channelid", "app_verCode", "mobileinfo", "os", "os_ver", "model"};

    private DHAndroidUtils() {
    }

    public static String tool(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        try {
            switch (key) {
                case "app_verCode":
                    return String.valueOf(packageInfo(context).versionCode);
                case "app_verName":
                    return String.valueOf(packageInfo(context).versionName);
                case "packageName":
                    return context.getPackageName();
                case "appid":
                    // String.valueOf turns a missing meta-data key into the text "null", not "".
                    return String.valueOf(DHFramework.getInstance().getConf(context).DATA.get("dh_appId"));
                case "channelid":
                    return String.valueOf(DHFramework.getInstance().getConf(context).DATA.get("dh_channelId"));
                case "mobileinfo":
                    // The MD5 hex from DHDeviceUtils, 32 characters.
                    return DHDeviceUtils.getDeviceMD5(context);
                case "os":
                    return "android";
                case "os_ver":
                    return Build.VERSION.RELEASE;
                case "model":
                    return Build.MODEL;
                case "language":
                    return DHUIHelper.getSDKLanguage(context);
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String toolByCacheManager(Context context, String key) {
        // Same result as tool; no separate cache is read.
        return tool(context, key);
    }

    public static JSONArray headers() {
        JSONArray array = new JSONArray();
        for (String h : HEADERS) {
            array.put(h);
        }
        return array;
    }

    public static String allHeader(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (String h : HEADERS) {
                json.put(h, tool(context, h));
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
