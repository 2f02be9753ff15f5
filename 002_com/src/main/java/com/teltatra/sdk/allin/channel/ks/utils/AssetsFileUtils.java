/*
 * Reads JSON configuration from the app's assets. readFileToString loads a file as UTF-8 text, and
 * parsePlugin turns that text into a JSONObject. getPluginConfigByPrefix lists the allinsdk asset
 * folder and parses each file whose name starts with a prefix. Read and parse errors are logged or
 * swallowed rather than thrown, so callers get an empty string or an empty object instead of an
 * exception.
 */
package com.teltatra.sdk.allin.channel.ks.utils;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsFileUtils {
    private static final String TAG = "AssetsFileUtils";

    /**
     * 读取assets目录下文件，转换成String字符串，一般是json配置文件
     *
     * @param context  上下文对象
     * @param filename 文件名
     * @return 文件内容字符串
     */
    public static String readFileToString(Context context, String filename) {
        // Lines are appended without their line breaks, so a file with lines "a" and "b" yields
        // "ab".
        StringBuilder stringBuffer = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(filename);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (Throwable e) {
            // Any failure, including a missing asset, is only logged, and whatever was read before
            // it is returned, so a bad file gives an empty or partial string.
            Flog.e(TAG, "readFileToString e:" + e);
        }
        return stringBuffer.toString();
    }

    /**
     * 根据前缀获取assets/allinsdk下的配置文件，转化成JSONObject对象
     *
     * @param context    上下文对象
     * @param filePrefix 文件名前缀
     * @return JSONObject
     */
    public static JSONObject getPluginConfigByPrefix(Context context, String filePrefix) {
        JSONObject result = new JSONObject();
        try {
            String path = "allinsdk";
            // Only direct entries of assets/allinsdk are listed, and names are matched by prefix,
            // so the prefix "ks" picks up both "ks.json" and "ks_extra.json".
            String[] pluginJsons = context.getAssets().list(path);
            if (pluginJsons == null || pluginJsons.length == 0) {
                return result;
            }
            for (String pluginJson : pluginJsons) {
                if (pluginJson.startsWith(filePrefix)) {
                    JSONObject pluginObj = parsePlugin(context, path + "/" + pluginJson);
                    // Each result entry is keyed by its full file name, not by the prefix, and a
                    // file that fails to parse is stored as an empty object.
                    result.put(pluginJson, pluginObj);
                }
            }

        } catch (Throwable e) {
            // A failure partway through keeps the entries already added.
            Flog.e(TAG, "getPluginConfig e:" + e);
        }
        return result;
    }

    /**
     * 配置文件解析为JSONObject，如果解析失败，赋值空对象，避免空指针异常
     *
     * @param context 上下文对象
     * @param path    配置文件路径
     * @return JSONObject 配置对象
     */
    public static JSONObject parsePlugin(Context context, String path) {
        JSONObject pluginObj = null;
        String fileText;
        try {
            fileText = readFileToString(context, path);
            // An empty string from a failed read makes this throw JSONException, which leads to
            // the empty-object return below.
            pluginObj = new JSONObject(fileText);
        } catch (JSONException e) {
        }
        return pluginObj != null ? pluginObj : new JSONObject();
    }
}
