/*
 * Reads bundled assets as text, JSON plugin configuration or properties, and finds the current
 * process name to decide whether this is the main process and to set a per-process WebView data
 * directory suffix. Failures are logged and swallowed. The JSON readers return empty or partial
 * objects, getProperties returns null, and process-name lookups return null.
 */
package com.teltatra.sdk.allin.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONObject;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * readLine strips line terminators and the lines are appended without separators, so an asset
     * holding "{", "\"a\":1", "}" on three lines becomes "{\"a\":1}". A missing asset gives "",
     * and a read that fails midway gives the part read so far.
     */
    public static String readFileToString(Context context, String json) {
        StringBuilder sb = new StringBuilder();
        try (
            InputStream inputStream = context.getAssets().open(json);
            BufferedReader bf =
                new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (Throwable e) {
            Flog.e(TAG, "readFileToString e:" + e);
        }
        return sb.toString();
    }

    public static JSONObject getPluginConfig(Context context) {
        JSONObject temp = new JSONObject();
        try {
            // Only direct entries of the "allinsdk" asset folder are scanned. Each matching entry
            // becomes a key equal to its file name, for example "allin_plugin_pay" read from
            // "allinsdk/allin_plugin_pay". An exception midway keeps the entries added before it.
            String[] plugins = context.getAssets().list("allinsdk");
            if (plugins == null || plugins.length == 0) {
                return temp;
            }
            for (String plugin : plugins) {
                if (plugin.startsWith("allin_plugin_")) {
                    temp.put(plugin, parsePlugin(context, "allinsdk/" + plugin));
                }
            }
        } catch (Throwable e) {
            Flog.e(TAG, "getPluginConfig e:" + e);
        }
        return temp;
    }

    public static JSONObject getPluginConfigByPrefix(Context context, String prefix) {
        JSONObject temp = new JSONObject();
        try {
            String[] plugins = context.getAssets().list("allinsdk");
            if (plugins == null || plugins.length == 0) {
                return temp;
            }
            for (String plugin : plugins) {
                // An empty prefix matches every entry, because startsWith("") is always true. A
                // null prefix throws here, and the catch returns the object built so far.
                if (plugin.startsWith(prefix)) {
                    temp.put(plugin, parsePlugin(context, "allinsdk/" + plugin));
                }
            }
        } catch (Throwable e) {
            Flog.e(TAG, "getPluginConfig e:" + e);
        }
        return temp;
    }

    public static JSONObject parsePlugin(Context context, String asset) {
        // A null parse result is replaced by an empty object, so callers can chain on the result
        // without a null check.
        JSONObject temp = KwaiJSON.parseObject(readFileToString(context, asset));
        return temp != null ? temp : new JSONObject();
    }

    public static Properties getProperties(Context context, String properties) {
        Properties result = new Properties();
        try (
            InputStreamReader inputStream =
                new InputStreamReader(context.getAssets().open(properties))) {
            result.load(inputStream);
        } catch (Throwable e) {
            Flog.e(TAG, "getProperties e:" + e);
            // Unlike the JSON readers, failure yields null rather than an empty result, so callers
            // must check for null.
            return null;
        }
        return result;
    }


    /**
     * The main process is named exactly after the package; a secondary process is named like
     * "pkg:remote" and fails the equality check. On API 28 and up the framework supplies the name;
     * older versions fall back to the lookups below.
     */
    public static boolean isMainProcess(Application context) {
        if (context == null) {
            return false;
        }

        String processName;
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            processName = AppUtils.getProcessName(context);
        }
        return context.getPackageName().equals(processName);
    }

    public static String getProcessName(Context context) {
        // The /proc lookup is tried first; the ActivityManager scan runs only when it yields null
        // or an empty name.
        String processName = getProcessName(Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameImpl(context);
        }
        return processName;
    }

    /**
     * cmdline holds NUL-separated arguments with no newline, so readLine returns the whole
     * content. trim removes every leading and trailing character at or below U+0020, which strips
     * the trailing NUL padding.
     */
    public static String getProcessName(int pid) {
        try (BufferedReader reader =
                 new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            Flog.e(TAG, "getProcessName e:" + e);
            return null;
        }
    }

    private static String getProcessNameImpl(Context context) {
        try {
            ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Finds the entry whose pid matches this process; no match or an empty name gives
            // null.
            if (am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "getProcessNameImpl e:" + e);
        }
        return null;
    }

    /**
     * On API 28 and up, each process gets its own WebView data directory named by its process
     * name. This has to run before the process creates any WebView; a failure is only logged.
     */
    public static void setWebViewSuffix(Application context) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                WebView.setDataDirectorySuffix(AppUtils.getProcessName(context));
            }
        } catch (Throwable e) {
            Flog.e(TAG, "setWebViewSuffix e:" + e);
        }
    }
}
