/*
 * Connects the SDK to a performance-monitoring plugin: it registers an HTTP timing interceptor at
 * attach time, configures and starts the PerformanceManager at init, and forwards game reports to
 * it. Network ping is driven by three inputs that can arrive in any order: the options event sets
 * enableNetworkPing and the interval, a role update requests a ping, and explicit
 * startPing/stopPing calls set a stop flag that blocks automatic pings. The plugin pulls live
 * values such as the probe host set and ping interval back through a DynamicParamsListener.
 */
package com.teltatra.sdk.allin.monitor.performance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.config.HttpConfigCollector;
import com.teltatra.sdk.allin.core.allin.config.PluginConfigCollector;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingTemplate;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceConfig;
import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;
import com.teltatra.sdk.allin.plugin.monitor.performance.net.HttpCostInterceptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorPerformance extends TrackingTemplate {

    private static final String TAG = "MonitorPerformance";


    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class InstanceImpl {
        private static final MonitorPerformance mInstance = new MonitorPerformance();
    }

    public static MonitorPerformance getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application app, Context context, String configsJSON) {
        // Registers a provider whose getNetworkInterceptors returns a fresh single-element list
        // holding a new HttpCostInterceptor each time it is asked.
        PerformanceManager.get().attachBaseContext(context);
        PluginConfigCollector.getHttpConfigCollector().addHttpConfigProvider(
                new HttpConfigCollector.HttpConfigProvider() {
                    @Override
                    public List<Interceptor> getNetworkInterceptors() {
                        ArrayList<Interceptor> interceptors = new ArrayList<>();
                        interceptors.add(new HttpCostInterceptor());
                        return interceptors;
                    }
                }
        );
    }

    /**
     * Generic tracking events are ignored; this tracker only acts through its report methods and
     * bus events.
     */
    @Override
    protected void doTrack(String event, Map<String, Object> params) {
    }


    /**
     * Hosts the ping feature probes; the plugin reads this live set through getSdkHostSet, so
     * entries added later are visible to it.
     */
    private Set<String> mSdkHostSet = new HashSet<>();
    /**
     * Set by stopPing and cleared by startPing; while set, role updates and options events do not
     * start a ping.
     */
    private AtomicBoolean invokeStop = new AtomicBoolean(false);

    private boolean enableNetworkPing;
    private long pingIntervalMillis;
    /**
     * Becomes true at the first role update, so that an options event arriving afterwards still
     * triggers the ping the role update could not start while enableNetworkPing was still false.
     */
    private boolean retryIfOptionsEventDelay;

    @Override
    public void init() {
        // Order matters: hosts are collected before the plugin is configured, and event handlers
        // are registered after PerformanceManager.init, so no handler reaches it before it is
        // configured.
        super.init();
        initHost();
        initPlugin();
        registerEvents();
    }

    @Override
    public String getTrackingName() {
        return "monitor-performance";
    }

    @Override
    public String getTrackingVersion() {
        return "3.7.0";
    }

    private void initHost() {
        // Exactly one default probe host is chosen by environment, overseas or domestic, before
        // the SDK's own host is added.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            //国外服务器使用8.8.8.8
            mSdkHostSet.add("8.8.8.8");
        } else {
            //国内服务器使用baidu
            mSdkHostSet.add("www.baidu.com");
        }
        appendSdkHost();
    }

    private void appendSdkHost() {
        String host = AllinHostConstant.getINS().getHost();
        // Only a host value starting with http is parsed; the scheme, port and path are dropped
        // and just the host name is kept, and a name without a dot is rejected.
        if (TextUtils.isEmpty(host) || !host.startsWith("http")) {
            return;
        }
        try {
            String sdkHost = Uri.parse(host).getHost();
            if (TextUtils.isEmpty(sdkHost) || !sdkHost.contains(".")) {
                Flog.e(TAG, "failed to parse sdk host: " + sdkHost);
                return;
            }
            mSdkHostSet.add(sdkHost);
            Flog.d(TAG, "sdk host: " + sdkHost);
        } catch (Exception e) {
            Flog.e(TAG, "failed to parse sdk host");
        }
    }

    private void initPlugin() {
        //启动质量监控插件
        PerformanceConfig config = new PerformanceConfig();
        config.setAppId(AllinDataManager.getInstance().getAppId())
                .setHost(AllinHostConstant.getINS().getHost())
                .setChannel(AllinDataManager.getInstance().getChannel())
                .setSdkVersion(AllinSDKInternal.getInstance().getPluginVersion())
                .setVersionName(AllinSystemUtils.getPackageVersion()[0])
                .setDynamicParamsListener(new PerformanceConfig.DynamicParamsListener() {
                    @Override
                    public Object getParam(String methodName) {
                        if (TextUtils.isEmpty(methodName)) {
                            return null;
                        }
                        switch (methodName) {
                            case "isPrivacyAgree":
                                return AllinDataManager.getInstance().isPrivacyAgree();
                            case "getSdkUserId":
                                return AllinDataManager.getInstance().getUserData().getSdkUserId();
                            case "getDeviceId":
                                return AllinSystemUtils.getDeviceID();
                            case "getGlobalId":
                                return AllinSystemUtils.getOaid();
                            case "getLocalDNS":
                                return DeviceUtil.getDns(AllinBaseManager.getInstance().getContext());
                            case "getNetworkType":
                                return NetworkUtil.getNetWorkType(AllinBaseManager.getInstance().getContext());
                            case "getSdkHostSet":
                                return mSdkHostSet;
                            case "getPingIntervalMillis":
                                return pingIntervalMillis;
                        }
                        return null;
                    }
                });
        // The game activity from the activity stack is passed as the starting activity.
        Activity topActivity = ActivityStackManager.getInstance().getGameActivity();
        PerformanceManager.get().init(topActivity, config);
    }

    private void registerEvents() {
        KwaiEventBus.register(event -> {
            // Events without a tag are dropped, and tags not listed below are ignored.
            if (event == null || TextUtils.isEmpty(event.tag())) {
                Flog.d(getTag(), "received invalid kwaiEvent");
                return;
            }
            String eventTag = event.tag();
            switch (eventTag) {
                case "platform_login":
                    PerformanceManager.get().onLoginSuccess();
                    break;
                case "global_options_received":
                    Flog.d(TAG, "receive options event");
                    // Config is handed to the plugin before the ping settings are read, and a
                    // pending role-update ping is retried inside setupPingConfig.
                    syncConfig();
                    setupPingConfig();
                    break;
                case "platform_role_update":
                    Flog.d(TAG, "update role data, enableNetworkPing: " + enableNetworkPing
                            + ", invokeStop: " + invokeStop.get());
                    retryIfOptionsEventDelay = true;
                    pingIfAllowed();
                    break;
            }
        });
    }

    /**
     * 配置同步
     */
    private void syncConfig() {
        String allinOptionJSON = AllinDataManager.getInstance().getAllinOptionJSON();
        PerformanceManager.get().onConfigSync(allinOptionJSON);
    }


    private void setupPingConfig() {
        try {
            String allinOptions = AllinDataManager.getInstance().getAllinOptionJSON();
            JSONObject options = new JSONObject(allinOptions);
            // Missing keys give false and 0; if the options are not valid JSON the previous values
            // are kept.
            enableNetworkPing = options.optBoolean("enable_network_ping");
            pingIntervalMillis = options.optLong("network_ping_interval");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: a role update first sets the flag but finds enableNetworkPing false, so nothing
        // starts; the later options event sets it true and this call starts the ping.
        if (retryIfOptionsEventDelay) {
            pingIfAllowed();
        }
    }

    private void pingIfAllowed() {
        Flog.d(TAG, "pingIfAllowed, invokeStop: " + invokeStop.get() + ", enableNetworkPing: " + enableNetworkPing);
        if (invokeStop.get()) {
            return;
        }
        if (enableNetworkPing) {
            PerformanceManager.get().startPing(null);
        }
    }

    /**
     * 网络质量上报
     */
    public void reportNetworkDelay(Map<String, Object> params) {
        PerformanceManager.get().reportGameNetworkWithDelayTime(params);
    }

    /**
     * 场景事件上报
     *
     * @param params key: sceneName, 场景名称
     *               key: action, 上报事件
     */
    public void reportSceneAction(Map<String, Object> params) {
        if (params == null) {
            Flog.e(getTag(), "failed to report scene, params = null");
            return;
        }
        // Missing keys become empty strings, and either being empty stops the report.
        String sceneName = params.containsKey("sceneName") ? (String) params.get("sceneName") : "";
        String action = params.containsKey("action") ? (String) params.get("action") : "";
        if (TextUtils.isEmpty(sceneName) || TextUtils.isEmpty(action)) {
            Flog.e(getTag(), "failed to report scene, invalid param, sceneName = " + sceneName + ", action = " + action);
            return;
        }
        PerformanceManager.get().reportScene(sceneName, action);
    }

    /**
     * 帧率上报
     *
     * @param params key: fps, 帧率
     */
    public void reportTargetFPS(Map<String, Object> params) {
        // The value is stringified, so a number such as 60 is reported as "60"; a null map throws
        // inside the try, is logged, and leaves fps empty so nothing is reported.
        String fps = "";
        try {
            if (params.containsKey("fps")) {
                fps = String.valueOf(params.get("fps"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(getTag(), "failed to parse params for reportGameTargetFPS, params = " + new Gson().toJson(params));
        }
        if (TextUtils.isEmpty(fps)) {
            Flog.e(getTag(), "reportGameTargetFPS, fps is empty, stop report");
            return;
        }
        PerformanceManager.get().reportGameTargetFPS(fps);
    }

    /**
     * 画质上报
     *
     * @param params key: pictureQuality, 画质
     */
    public void reportPictureQuality(Map<String, Object> params) {
        String pictureQuality = "";
        try {
            // A value that is not a String fails the cast, is caught and logged, and leaves the
            // quality empty so nothing is reported.
            if (params != null && params.containsKey("pictureQuality")) {
                pictureQuality = (String) params.get("pictureQuality");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(getTag(), "failed to parse params for reportGamePictureQuality, params = " + new Gson().toJson(params));
        }
        if (TextUtils.isEmpty(pictureQuality)) {
            Flog.e(getTag(), "reportGamePictureQuality, pictureQuality is empty, stop report");
            return;
        }
        PerformanceManager.get().reportGamePictureQuality(pictureQuality);
    }

    /**
     * 扩展信息上报
     */
    public void reportExpandInfo(Map<String, Object> params) {
        PerformanceManager.get().reportGameExpandInfo(params);
    }

    public void startPing(Map<String, Object> params) {
        // Clearing the stop flag lets later role updates and options events ping again.
        invokeStop.set(false);
        PerformanceManager.get().startPing(params);
    }

    public void stopPing(Map<String, Object> params) {
        // Setting the flag keeps role updates and options events from restarting the ping after an
        // explicit stop.
        invokeStop.set(true);
        PerformanceManager.get().stopPing(params);
    }

    /**
     * 配置ping
     */
    public void setPingConfig(Map<String, Object> params) {
        PerformanceManager.get().setPingConfig(params);
    }
}
