/*
 * Loads startup configuration and runs the framework's init classes in two stages. initApp, called
 * once the application context exists, copies dh_config.json from assets into CacheManager. When
 * the cache says isLoadLocal is "false", it uses the cached initClass JSON instead. It runs the
 * classes listed under initClass.application through InitManager and stashes the
 * initClass.activity list, then resolves the two channel numbers into the config Bundle.
 * initActivity later runs the stashed activity classes against an Activity, and the static fields
 * isInit and activityClasses carry state between these calls.
 */
package com.dh.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息管理类
 * 初始化渠道相关信息并加载配置信息
 */
public final class ConfigManager {
    private static String TAG = "ConfigManager";

    /**
     * json配置文件
     */
    public static final String CONFIG_NAME = "dh_config.json";
    /**
     * 更改参数配置文件
     */
    public static final String FILENAME = "dh_assets_config";

    /**
     * Set only after the asset config is fully applied; a JSON error leaves it false, so the next
     * call tries again.
     */
    private static boolean isInit = false;

    /**
     * JSON array text of activity init classes, filled by initAppConfig and cleared by
     * initActivity after it runs them.
     */
    private static String activityClasses = "";

    private ConfigManager() {
    }

    private static void printLaunch() {
        try {
            JSONObject launchObj = new JSONObject();
            launchObj.put("method", "initApp");
            launchObj.put("tag", "HisokaAnd");
            launchObj.put("class", "com.dh.framework.manager");
            android.util.Log.d("HisokaAnd", launchObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initApp(Context context) {
        printLaunch();
        initAppConfig(context);
        initCpsConfig(context);
    }

    public static void initActivity(final Activity activity) {
        ExecutorManager.post(new Runnable() {
            @Override
            public void run() {
                DHDeviceUtils.createGoogleId(activity);
            }
        });

        // Refills the list if it was never loaded or was already consumed. In asset mode this does
        // nothing once isInit is true, so the list stays empty and the JSONArray parse below
        // throws and is caught; activity classes therefore run at most once per load.
        if (TextUtils.isEmpty(activityClasses)) {
            initAppConfig(activity);
        }
        try {
            List<String> clss = ConfigManager.arrayToList(new JSONArray(activityClasses));
            InitManager.init(activity, clss);
            // Cleared after a successful run, so a repeat call does not run the same classes
            // again.
            activityClasses = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化所有必要的类
     */
    public static synchronized void initAppConfig(Context context) {
        Log.d("initAppConfig");
        // Remote mode: classes come from the cached initClass JSON, isInit is never set, and each
        // call with a cached initClass reruns the application classes.
        if ("false".equals(CacheManager.getString("isLoadLocal"))) {
            String initClassJson = CacheManager.getString("initClass");
            if (!TextUtils.isEmpty(initClassJson)) {
                try {
                    JSONObject initObj = new JSONObject(initClassJson);
                    if (null != initObj) {
                        try {
                            JSONArray app = initObj.getJSONArray("application");
                            List<String> clss = ConfigManager.arrayToList(app);
                            InitManager.init(context, clss);
                        } catch (JSONException e) {
                            Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
                        }
                        // This line sits outside the inner try, so a missing activity array is
                        // caught by the outer handler and activityClasses keeps its old value.
                        activityClasses = initObj.getJSONArray("activity").toString();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
                }
            }
            return;
        }

        if (isInit) {
            Log.d(TAG, "ConfigManager initAppConfig has inited");
            return;
        }

        try {
            // readAssetsConfig returns an empty string on failure, which makes new JSONObject
            // throw and skips the whole load.
            String jsonStr = readAssetsConfig(context, ConfigManager.CONFIG_NAME);
            JSONObject jobj = new JSONObject(jsonStr);
            String old_code = CacheManager.getString("app_verCode");
            String new_code = DHAndroidUtils.tool(context, "app_verCode");
            Log.d("remark_app_verCode:" + old_code);
            Log.d("app_verCode:" + new_code);
            for (Iterator itor = jobj.keys(); itor.hasNext(); ) {
                String key = (String) itor.next();
                Object value = jobj.get(key);

                // app版本提升时覆盖urlConfig缓存
                if (key.equals("urlConfig") && old_code.equals(new_code) == false) {
                    Log.d("app版本提升,清除urlConfig缓存");
                    CacheManager.put(key, String.valueOf(value));
                } else {
                    // Keys already in SharedPreferences keep their stored value; the file only
                    // supplies values for new keys.
                    CacheManager.put(key, DHSPUtils.getInstance(context).getString(key, String.valueOf(value))); //优先使用已缓存的配置
                }
            }
            // Recorded after the loop, so the comparison above always sees the previous launch's
            // code.
            CacheManager.put("app_verCode", new_code);

            // getJSONObject throws if initClass is absent, so the load stops here and isInit stays
            // false.
            JSONObject initObj = jobj.getJSONObject("initClass");
            if (null != initObj) {
                try {
                    JSONArray app = initObj.getJSONArray("application");
                    List<String> clss = ConfigManager.arrayToList(app);
                    InitManager.init(context, clss);
                } catch (JSONException e) {
                    Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
                }
                activityClasses = initObj.getJSONArray("activity").toString();
            }
            isInit = true;
            Log.d(TAG, "ConfigManager initAppConfig finish,isInit true");
        } catch (JSONException e) {
            Log.e(TAG, "ConfigManager initAppConfig exception: " + e.toString());
        }
    }

    private static List<String> arrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        // Null or empty input yields an empty list; non-string entries are turned to text with
        // String.valueOf.
        if (null == array || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                String className = String.valueOf(array.get(i));
                list.add(className);
            } catch (JSONException e) {
                Log.e(TAG, "ConfigManager arrayToList exception: " + e.toString());
            }
        }
        return list;
    }

    /**
     * Channel numbers, 0 until initCpsConfig runs; the assets override file wins over the config
     * Bundle values.
     */
    private static int dh_mainchannel = 0;
    private static int dh_secochannel = 0;

    public static void initCpsConfig(Context context) {
        try {
            Log.d("initCpsConfig");
            // 默认
            Bundle metaData = DHFramework.getInstance().getConf(context).DATA;
            Log.d("dh_mainchannel:" + metaData.getInt("dh_mainchannel"));
            Log.d("dh_secochannel:" + metaData.getInt("dh_secochannel"));

            // Bundle.getInt returns 0 for a missing key, so absent metadata defaults to 0.
            dh_mainchannel = metaData.getInt("dh_mainchannel");
            dh_secochannel = metaData.getInt("dh_secochannel");

            String jsonStr = readAssetsConfig(context, FILENAME);
            // A missing override file gives an empty string here, so only the Bundle values are
            // used.
            if (jsonStr != null && !jsonStr.isEmpty()) {
                JSONObject obj = new JSONObject(jsonStr);
                if (obj.has("dh_mainchannel")) {
                    dh_mainchannel = obj.getInt("dh_mainchannel");
                }
                if (obj.has("dh_secochannel")) {
                    dh_secochannel = obj.getInt("dh_secochannel");
                }
            }

            // 初始化
            Log.d("初始化");
            Log.d("dh_mainchannel:" + dh_mainchannel);
            Log.d("dh_secochannel:" + dh_secochannel);

            // Written back into the shared config Bundle so later readers see the overridden
            // channels; a JSON error above skips this write.
            DHFramework.getInstance().getConf(context).DATA.putInt("dh_mainchannel", dh_mainchannel);
            DHFramework.getInstance().getConf(context).DATA.putInt("dh_secochannel", dh_secochannel);

            // 更改后
            Log.d("更改后");
            metaData = DHFramework.getInstance().getConf(context).DATA;
            Log.d("dh_mainchannel:" + metaData.getInt("dh_mainchannel"));
            Log.d("dh_secochannel:" + metaData.getInt("dh_secochannel"));

        } catch (JSONException e) {
            Log.e(TAG, "ConfigManager initCpsConfig exception: " + e.toString());
        }
    }

    /**
     * 读取assets中的配置文件
     */
    private static String readAssetsConfig(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            Log.d("readAssetsConfig fileName:" + fileName);
            // Lines are joined without separators, which suits JSON; on any exception the text
            // read so far is returned, usually empty.
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
        } catch (UnsupportedEncodingException e) {
            Log.e("ConfigManager readAssetsConfig " + fileName + " exception:" + e.toString());
        } catch (IOException e) {
            Log.e("ConfigManager readAssetsConfig " + fileName + " exception:" + e.toString());
        } catch (Exception e) {
            Log.e("ConfigManager readAssetsConfig " + fileName + " exception:" + e.toString());
        }
        String jsonStr = sb.toString();
        Log.d(fileName + " " + jsonStr);
        return jsonStr;
    }

    /**
     * Volatile, so a flag change on one thread is visible to others without locking.
     */
    public static volatile boolean requestGoogleIdRuning = false;
}
