/*
 * Singleton that keeps the current scene, target frame rate, picture quality and a report switch,
 * and sends scene, device, network and custom events through PerformanceReport. init runs once: it
 * registers a connectivity receiver, sends data cached by an earlier run and reports device info.
 * Config sync turns reporting on or off and sets the ReportTask worker's print and report
 * intervals, while scene enter and quit start and stop that worker. When the init activity is
 * destroyed, the worker's pending frame-rate and performance maps are cached in key-value storage
 * for the next init to send.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.gpuinfo.RendererUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.ping.PingManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.utils.KVUtil;
import com.teltatra.sdk.allin.plugin.monitor.performance.utils.NetworkStateReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PerformanceManager {
    /**
     * The activity given to init; device queries use it, and only its destruction triggers the
     * cache save. It is null before init.
     */
    private Activity mActivity;
    private PerformanceConfig mPerformanceConfig;
    /**
     * Starts as "0", which reportScene treats as no scene entered yet.
     */
    private String mSceneName = DEFAULT_SCENE_NAME;
    /**
     * On by default until a config sync arrives; each report method returns early while it is off.
     */
    private boolean isReportEnable = true;
    private String mTargetFps = "";
    private String mPictureQuality = "";
    private String mGlobalConfig = ""; //全局配置
    private AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Worker started in the constructor; scene changes, config intervals and the cache save all
     * act on it.
     */
    private ReportTask mHandlerThread = new ReportTask();
    public static final String TAG = "Performance";
    private static final String DEFAULT_SCENE_NAME = "0";
    /**
     * Key under which the current scene name is attached to events; it is public and not final.
     */
    public static String KEY_SCENE = "allinScene";
    private static String SP_KEY_CACHE_REPORT = "kwai_performance_cache_report";

    /**
     * Runs on the first get(). Before init mActivity is null, so no activity's destruction matches
     * it and nothing is cached.
     */
    private PerformanceManager() {
        mHandlerThread.start();
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onDestroy(Activity activity) {
                if (mActivity == activity) {
                    saveCacheReportData();
                }
            }
        });
    }

    private static class PerformanceManagerHolder{
        private static PerformanceManager instance = new PerformanceManager();
    }

    public static PerformanceManager get() {
        return PerformanceManagerHolder.instance;
    }

    /**
     * 初始化方法
     */
    public void init(Activity activity, PerformanceConfig performanceConfig) {
        // A second call returns here, keeping the first activity and config and registering no
        // second receiver.
        if (isInit.get()) {
            Flog.d(TAG, "already init Performance, no need to init again");
            return;
        }

        isInit.set(true);
        mActivity = activity;
        mPerformanceConfig = performanceConfig;

        registerNetworkStateReceiver(activity);
        // Cached reports from an earlier run are sent before the fresh device report.
        reportCacheData();
        reportDeviceInfo();

        Flog.d(TAG, "init Performance success");
    }

    public Activity getActivity() {
        return mActivity;
    }

    public PerformanceConfig getConfig() {
        // Falls back to a default config when init has not supplied one, so isPrivacyAgree works
        // before init; that default is then kept.
        if (null == mPerformanceConfig) {
            mPerformanceConfig = new PerformanceConfig();
        }

        return mPerformanceConfig;
    }

    public boolean isPrivacyAgree() {
        return getConfig().isPrivacyAgree();
    }

    /**
     * 注册网络变化监听
     */
    public void registerNetworkStateReceiver(Context context) {
        // A new receiver is created and registered on each call, filtered to the
        // connectivity-change action.
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);
    }

    /**
     * 更新信号强度
     */
    public void updateSignalLevel() {
        // Runs off the calling thread through ThreadUtil, using the init activity.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.updateSignalLevel(mActivity);
            }
        });
    }

    public void onLoginSuccess() {
        // Resends device info after login, subject to the same report switch.
        reportDeviceInfo();
    }

    public void onConfigSync(String json) {
        taskConfig(json);
    }

    public void attachBaseContext(Context base) {

    }

    public String getPluginName() {
        // Used as the plugin name on every event PerformanceReport sends.
        return "performance";
    }

    /**
     * The raw json is stored even when empty or unparseable, and getConfigAsJsonObject reparses
     * that same text. Reporting stays on only while the options carry a tracking config.
     */
    private void taskConfig(String json) {
        mGlobalConfig = json;
        // An empty json leaves the switch as it was, and so does invalid json, which fails in the
        // constructor before the switch is touched.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject tmp = new JSONObject(json);
                // Switching off also calls quite on the worker, so a config without the tracking
                // section stops any running scene.
                setIsReportEnable(false);

                JSONObject performanceInfo = tmp.optJSONObject("sdk_tracking_config");
                if (null != performanceInfo) {
                    setIsReportEnable(true);
                    // Missing keys fall back to 10 and 120 for frame-rate print and report, and 20
                    // and 300 for performance info.
                    mHandlerThread.setFPSPrintInterval(performanceInfo.optInt("fps_print_rate", 10));
                    mHandlerThread.setFPSReportInterval(performanceInfo.optInt("fps_report_rate", 120));
                    mHandlerThread.setPerformancePrintInterval(performanceInfo.optInt("performanceInfo_print_rate", 20));
                    mHandlerThread.setPerformanceReportInterval(performanceInfo.optInt("performanceInfo_report_rate", 300));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private JSONObject getConfigAsJsonObject() {
        if (!TextUtils.isEmpty(mGlobalConfig)) {
            try {
                // A fresh object is parsed on each call; invalid text is logged and yields null.
                return new JSONObject(mGlobalConfig);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * 上报当前场景
     *
     * @param sceneName 场景名称
     * @param action    场景操作，进入 enter，退出 quit
     */
    public void reportScene(String sceneName, String action) {
        if (!isReportEnable) {
            log("reportScene 日志上报开关未打开");
            return;
        }
        log(String.format("reportScene: sceneName=%s action=%s", sceneName, action));
        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_SCENE, sceneName);
        map.put("allinSceneAction", action);
        // The scene event is sent before the worker is touched, and for any action string, not
        // only enter and quit.
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_SCENE, map);

        if ("enter".equals(action)) {
            // On enter, the worker is stopped first only when a real scene other than this one is
            // current. Current "0", or re-entering the same name, skips quite; being in "lobby"
            // and entering "battle" calls quite before startScene.
            if (!DEFAULT_SCENE_NAME.equals(mSceneName) && !mSceneName.equals(sceneName)) {
                mHandlerThread.quite();
            }
            mHandlerThread.startScene();
        }

        if ("quit".equals(action)) {
            mHandlerThread.quite();
        }

        // Stored for any action, including quit, so later events still carry the last scene name
        // rather than "0".
        mSceneName = sceneName;
    }

    public String getSceneName() {
        return mSceneName;
    }

    public void reportDeviceInfo() {
        reportDeviceInfo(null);
    }

    /**
     * 上报端信息
     * <p>
     * 包括CPU、内存、GPU、CPU频率等信息
     * 以及目标帧率、当前画质等级和当前场景
     */
    public void reportDeviceInfo(Map<String, Object> map) {
        if (!isReportEnable) {
            log("reportDeviceInfo 日志上报开关未打开");
            return;
        }

        log("reportDeviceInfo");
        // A null map is replaced by a new one; a caller's map is filled in place on a background
        // thread.
        if (map == null) {
            map = new HashMap<>();
        }

        Map<String, Object> finalMap = map;
        // Runs on a ThreadUtil thread, so quality, frame rate and scene are read when the task
        // runs, not when this method was called.
        ThreadUtil.execute(() -> {
            // Hardware details are added only after privacy consent; without it only quality,
            // target frame rate and scene are sent.
            if (isPrivacyAgree()) {
                finalMap.put("allinCpuModel", DeviceUtil.getCpuModel());
                finalMap.put("allinGpuModel", RendererUtil.get().getGpuModel());
                finalMap.put("allinCpuCore", "" + DeviceUtil.getCpuCores());
                finalMap.put("allinCpuFreq", "" + DeviceUtil.getCpuFreq());
                finalMap.put("allinOpenGLESVersion", DeviceUtil.getGLESVersion(mActivity));

                finalMap.put("allinMacAddress", DeviceUtil.getMacAddress(mActivity));
                finalMap.put("allinAllMemory", "" + DeviceUtil.getAllMemory(mActivity));
                finalMap.put("allinAllDisk", "" + DeviceUtil.getAllDisk());
                finalMap.put("allinResidueDisk", "" + DeviceUtil.getResidueDisk());
            }

            finalMap.put("pictureQuality", mPictureQuality);
            finalMap.put("targetFps", mTargetFps);
            finalMap.put(KEY_SCENE, mSceneName);
            PerformanceReport.report(PerformanceReport.ALLIN_SDK_DEVICE_INFO, finalMap);
        });
    }

    /**
     * 上报网络监控数据
     */
    public void reportGameNetworkWithDelayTime(Map<String, Object> map) {
        if (!isReportEnable) {
            log("reportGameNetworkWithDelayTime 日志上报开关未打开");
            return;
        }

        if (map == null) {
            map = new HashMap<>();
        }

        log("reportGameNetworkWithDelayTime: params = " + map);

        // Unlike reportDeviceInfo, this runs on the caller's thread and writes straight into the
        // caller's map.
        if (isPrivacyAgree()) {
            map.put("allinWifiRssi", "" + DeviceUtil.getWifiRssi(mActivity));
            map.put("allinSignalLevel", "" + DeviceUtil.getSignalLevel(mActivity));
            map.put("allinProxy", "" + DeviceUtil.getProxyState(mActivity));
            map.put("allinIdns", DeviceUtil.getLDNS(mActivity));
        }

        map.put(KEY_SCENE, mSceneName);
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_NETWORK, map);
    }

    /**
     * 获取游戏实时目标帧率
     * 目标帧率：游戏目标帧率，实时的数据
     */
    public void reportGameTargetFPS(String targetFPS) {
        if (!isReportEnable) {
            log("reportGameTargetFPS 日志上报开关未打开");
            return;
        }

        log(String.format("reportGameTargetFPS: targetFPS=%s", targetFPS));
        // Stored and then carried by a full device report; while reporting is off the value is not
        // stored at all.
        mTargetFps = targetFPS;
        reportDeviceInfo();
    }

    /**
     * 获取当前画面质量
     */
    public void reportGamePictureQuality(String quality) {
        if (!isReportEnable) {
            log("reportGamePictureQuality 日志上报开关未打开");
            return;
        }
        log(String.format("reportGamePictureQuality: pictureQuality=%s", quality));
        // Same pattern as the target frame rate: stored only while reporting is on, then sent with
        // a full device report.
        mPictureQuality = quality;
        reportDeviceInfo();
    }

    /**
     * 上报自定义字段
     */
    public void reportGameExpandInfo(Map<String, Object> map) {
        if (!isReportEnable) {
            log("reportGameExpandInfo 日志上报开关未打开");
            return;
        }

        log("reportGameExpandInfo");

        if (map == null) {
            map = new HashMap<>();
        }
        // The current scene overwrites any allinScene entry the caller put in the map.
        map.put(KEY_SCENE, mSceneName);
        PerformanceReport.report(PerformanceReport.ALLIN_SDK_EXPAND, map);
    }

    public void log(String msg) {
        // Output depends on the Android log level of the "All_" tag, not TAG. printLog uses the
        // same check but writes through android.util.Log instead of Flog.
        if (Log.isLoggable("All_", Log.DEBUG)) {
            Flog.d(TAG, msg);
        }
    }

    public void printLog(String msg) {
        if (Log.isLoggable("All_", Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 设置上报开关
     */
    public void setIsReportEnable(boolean reportEnable) {
        isReportEnable = reportEnable;
        log(String.format("上报是否开启：%s", reportEnable));

        // Turning reporting off stops the worker; turning it on does not restart it, which waits
        // for the next scene enter.
        if (!reportEnable) {
            mHandlerThread.quite();
        }
    }

    public void saveCacheReportData() {
        try {
            // Nothing is cached while reporting is off or the worker has not started.
            if (!isReportEnable || !mHandlerThread.isStart()) {
                return;
            }

            JSONObject object = new JSONObject();
            HashMap<String, Object> fpsMap = mHandlerThread.getFPSMap();
            // Each map is stored as a Gson string under the event name it will be reported with,
            // so reportCacheData can replay it key by key.
            object.put("allin_sdk_performance_fps", new Gson().toJson(fpsMap));

            HashMap<String, Object> performanceInfoMap = mHandlerThread.getPerformanceInfoMap();
            object.put("allin_sdk_performance_Info", new Gson().toJson(performanceInfoMap));

            // Replaces any earlier cache stored under the same key.
            KVUtil.saveValue(SP_KEY_CACHE_REPORT, object.toString());
            log("保存未上报的打点数据......");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reportCacheData() {
        // Each stored key is replayed as an event name, with its string parsed back into a
        // HashMap; empty values are skipped.
        String value = KVUtil.getValue(SP_KEY_CACHE_REPORT);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                Iterator<String> keys = object.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    String str = object.optString(key);
                    if (!TextUtils.isEmpty(str)) {
                        PerformanceReport.report(key, new Gson().fromJson(str, HashMap.class));
                    }
                }
                log("上传保存的打点数据......");
                // Cleared only after every key was sent; a parse failure jumps to the catch and
                // leaves the cache, so the next init tries it again.
                KVUtil.saveValue(SP_KEY_CACHE_REPORT, "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 开始网络监控
     */
    public void startPing(Map<String, Object> params) {
        PingManager.getInstance().startPing();
    }

    /**
     * 停止网络监控
     */
    public void stopPing(Map<String, Object> params) {
        PingManager.getInstance().stopPing();
    }

    /**
     * 设置自定义网络监控参数
     */
    public void setPingConfig(Map<String, Object> params) {
        // Hosts and custom params are applied separately; a missing, wrongly typed or empty entry
        // leaves that part of PingManager unchanged.
        List domains = null;
        Map<String, Object> customParams = null;

        try{
            if(params.containsKey("hosts") && params.get("hosts") instanceof List) {
                domains = (List) params.get("hosts");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if (null != domains && !domains.isEmpty()) {
            PingManager.getInstance().setGameHostSet(domains);
        }

        try{
            if(params.containsKey("custom_params")&& params.get("custom_params") instanceof Map) {
                customParams = (Map<String, Object>) params.get("custom_params");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        if (null != customParams && !customParams.isEmpty()) {
            PingManager.getInstance().setCustomParams(customParams);
        }
    }
}
