/*
 * Supplies the SDK's plugin description as one JSON object with a channel section, a common
 * section and a plugins array. getAllPluginsInfo builds it on first use and keeps it in a static
 * field: while insertBytecodeStatus is true it parses a built-in JSON string, otherwise it reads
 * ROOT_PATH/FILE_NAME_PLUGINS_INFO through AppUtils. The other getters read sections of that
 * object and return empty objects or arrays instead of null, except getPluginInfo, which returns
 * null when nothing matches.
 */
package com.teltatra.sdk.allin.core.allin;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  插件信息
 */
public class AllinPluginInfo {

    private static final String TAG = AllinPluginInfo.class.getSimpleName();

    /**
     * Cache shared by every getter. It stays null while no context is available or parsing yields
     * null, and loading is then tried again on the next call.
     */
    private static JSONObject sPluginInfoJSONObj;

    public static final String ROOT_PATH = "allinsdk";
    public static final String FILE_NAME_PLUGINS_INFO = "allin_teltatra_sdk_plugins_info.json";


    // 是否使用插桩代码的插件数据
    private static boolean insertBytecodeStatus = true;

    /** 获取全部信息 */
    public static JSONObject getAllPluginsInfo() {
        if(sPluginInfoJSONObj == null) {
            // 解析 assets/allinsdk/allin_teltatra_sdk_plugins_info.json 文件内容
            Context context = AllinBaseManager.getInstance().getContext();
            if(context != null) {
                if(insertBytecodeStatus) {
                    Flog.d(TAG, "使用插桩代码 获取 pluginInfo");
                    sPluginInfoJSONObj = parsePluginByBytecode();
                } else {
                    sPluginInfoJSONObj = AppUtils.parsePlugin(context, ROOT_PATH + File.separator + FILE_NAME_PLUGINS_INFO);
                }
                Flog.d(TAG, "sPluginInfoJSONObj: " + sPluginInfoJSONObj);
            }
        }
        return sPluginInfoJSONObj;
    }

    /** 获取通用信息 */
    public static JSONObject getCommonInfo() {
        JSONObject common = allPluginsInfoOrEmpty().optJSONObject("common");
        return common == null ? new JSONObject() : common;
    }

    /** 获取渠道信息 */
    public static JSONObject getChannelInfo() {
        JSONObject channel = allPluginsInfoOrEmpty().optJSONObject("channel");
        return channel == null ? new JSONObject() : channel;
    }

    /** 根据插件 ID 获取指定插件信息 */
    public static JSONObject getPluginInfo(String pluginId) {
        // A linear scan that returns the first entry whose plugin_id equals pluginId. optString
        // gives "" for a missing id, so an empty pluginId matches an entry without one, and a null
        // pluginId matches nothing.
        JSONArray plugins = allPluginsInfoOrEmpty().optJSONArray("plugins");
        if (plugins != null && plugins.length() > 0) {
            for (int i = 0; i<plugins.length(); i++) {
                JSONObject pluginInfo = plugins.optJSONObject(i);
                if (pluginInfo == null) {
                    continue;
                }

                if(pluginInfo.optString("plugin_id").equals(pluginId)) {
                    return pluginInfo;
                }
            }
        }
        return null;
    }

    /** 获取所有插件信息 */
    public static JSONArray getPluginInfoArray() {
        JSONArray plugins = allPluginsInfoOrEmpty().optJSONArray("plugins");
        // 避免空指针崩溃，返回空数组
        return plugins == null ? new JSONArray() : plugins;
    }

    /**
     * Lets the getters treat an unloaded cache as an empty object. The empty object is not cached,
     * so each call tries loading again.
     */
    private static JSONObject allPluginsInfoOrEmpty() {
        JSONObject info = getAllPluginsInfo();
        return info == null ? new JSONObject() : info;
    }


    /**
     * 使用插桩插件数据 获取 插件信息
     */
    private static JSONObject parsePluginByBytecode() {
        try {
            // Its top-level keys are the ones the getters read: channel, common and plugins, with
            // each plugin entry holding a plugin_id.
            return new JSONObject("{\"channel\":{\"channel_id\":\"ks\",\"third_party_version\":\"3.7.41\",\"version\":\"3.7.41\"},\"common\":{\"version\":\"3.7.40\"},\"plugins\":[{\"plugin_id\":\"android_audio\",\"third_party_version\":\"3.7.0\",\"version\":\"3.7.0\"},{\"plugin_id\":\"android-keep-alive\",\"third_party_version\":\"3.7.0\",\"version\":\"3.7.0\"},{\"plugin_id\":\"android-skin-z1\",\"third_party_version\":\"3.7.40\",\"version\":\"3.7.40\"},{\"plugin_id\":\"share\",\"third_party_version\":\"3.7.0\",\"version\":\"3.7.0\"},{\"plugin_id\":\"push\",\"third_party_version\":\"3.13.1\",\"version\":\"3.7.0\"},{\"plugin_id\":\"android-common-uploader\",\"third_party_version\":\"3.7.0\",\"version\":\"3.7.0\"},{\"plugin_id\":\"thinkingdata\",\"third_party_version\":\"3.2.0-beta.3\",\"version\":\"3.7.0\"},{\"plugin_id\":\"crashsight\",\"third_party_version\":\"4.2.14\",\"version\":\"3.7.0\"}]}");
        } catch (JSONException e) {
            Flog.d(TAG, e.getMessage());
            return null;
        }

    }

}
