/*
 * Singleton registry that loads SDK modules from configuration and passes calls and lifecycle
 * events on to them. attachBaseContext must run first. It loads the properties, creates each
 * configured wrapper in descending module_priority order into mWrappersCache, attaches the
 * wrappers and records the privacy flag. init then chains an optional block step, an optional
 * privacy consent step and coreWrapperInit, which initializes every cached wrapper. After that,
 * call routes a named function to one wrapper, the lifecycle methods visit all wrappers in cache
 * order, and wrapperCallback sends JSON results to the listener stored by init.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.GsonUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ThemeUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.core.AllinReport;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.deviceinfo.DeviceInfoManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKPlatformData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.monitor.Monitorable;
import com.teltatra.sdk.allin.core.monitor.Unmonitorable;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.wrapper.block.BlockBaseWrapper;
import com.teltatra.sdk.allin.core.wrapper.block.OnBlockTaskCompletionListener;
import com.teltatra.sdk.allin.core.wrapper.privacy.PrivacyBaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWrapperManager {

    private static final String TAG = "BaseWrapperManager";
    /**
     * Set only by init, and only once the cache is found non-empty. Until then wrapperCallback
     * logs each result and drops it.
     */
    private OnWrapperListener globalWrapperListener;
    /**
     * Null until attachBaseContext obtains properties; while null, getAppProperty returns the
     * caller's default for every key and initTheme does nothing.
     */
    private Properties mProperties;

    // 模块缓存数据
    private final LinkedHashMap<String, BaseCoreWrapper> mWrappersCache = new LinkedHashMap<>();
    // 需要监听的模块缓存数据
    private final LinkedHashMap<String, Pair<Monitorable, BaseCoreWrapper>> mMonitorableWrapper = new LinkedHashMap<>();
    // 不需要监听的模块缓存数据
    private final LinkedHashMap<String, Pair<Unmonitorable, BaseCoreWrapper>> mUnmonitorableWrapper = new LinkedHashMap<>();

    /**
     * Holder class: the JVM creates the instance when getInstance first touches it, and class
     * initialization happens once even across threads.
     */
    private static class InstanceImpl {
        private static final BaseWrapperManager mInstance = new BaseWrapperManager();
    }

    /**
     * While true, attachBaseContext takes its properties from getDeveloperConfigByBytecode instead
     * of WrapperConfigInternal.getConfig.
     */
    private boolean insertBytecodeStatus = true;

    private BaseWrapperManager() {}

    public static BaseWrapperManager getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 返回当前插件对象
     *
     * @return 插件map
     */
    public LinkedHashMap<String, BaseCoreWrapper> getWrappersCache() {
        // Returns the field itself, so changes made by callers alter what init, call and every
        // lifecycle method iterates.
        return mWrappersCache;
    }

    /**
     * 插件init
     */
    public void init(final Map<String, String> params, final OnWrapperListener listener) {
        // An empty cache means attachBaseContext stopped early or loaded no module. Returning here
        // leaves the listener unset and initializes no module.
        Flog.v(TAG, "start init wrappers size=" + mWrappersCache.size());
        if (mWrappersCache.size() <= 0) {
            Flog.w(TAG, "init error, may be no config application, or failed to read config file, please check!");
            return;
        }
        globalWrapperListener = listener;
        // A "block" module that is a BlockBaseWrapper runs its "init" tasks first. Only its
        // completion callback continues to privacy and core init, so no module is initialized
        // until that callback fires.
        if (mWrappersCache.containsKey("block")) {
            BaseCoreWrapper wrapper = mWrappersCache.get("block");
            if (wrapper instanceof BlockBaseWrapper) {
                ((BlockBaseWrapper) wrapper).runBlockTasks("init", null, new OnBlockTaskCompletionListener() {
                    @Override
                    public void onCompletion(JSONObject data) {
                        // Platform data from the block tasks is stored before updateChannels reads
                        // it, so a banned-channel list it carries already applies here.
                        Flog.d(TAG, "call updatePlatformData data=" + data);
                        AllinDataManager.getInstance().updatePlatformData(data);
                        updateChannels();
                        privacyWrapperInit(params, listener);
                    }
                });
            } else {
                privacyWrapperInit(params, listener);
            }
        } else {
            privacyWrapperInit(params, listener);
        }
    }

    public void updateChannels() {
        // 处理出包的渠道
        AllinSDKPlatformData platformData = AllinDataManager.getInstance().getPlatformData();
        // With no platform data or an empty banned list, the channel is left as it is.
        if (platformData == null) {
            return;
        }
        List<String> bannedInitChannels = platformData.getBannedInitChannels();
        if (bannedInitChannels == null || bannedInitChannels.isEmpty()) {
            return;
        }
        String channel = AllinDataManager.getInstance().getChannel();
        // Only the first banned entry found in the channel is applied, and String.replace removes
        // every occurrence of it; e.g. channel "abc_t" with banned "_t" becomes "abc".
        for (String bannedChannel : bannedInitChannels) {
            if (channel.contains(bannedChannel)) {
                String newChannel = channel.replace(bannedChannel, "");
                AllinDataManager.getInstance().setChannel(newChannel, "online");
                break;
            }
        }
    }

    private void privacyWrapperInit(final Map<String, String> params, final OnWrapperListener listener) {
        // Without a privacy module, consent counts as given. A privacy module of the wrong type is
        // logged and also goes straight to core init.
        if (mWrappersCache.containsKey("privacy")) {
            Flog.v(TAG, "start privacy module");
            BaseCoreWrapper wrapper = mWrappersCache.get("privacy");
            if (wrapper instanceof PrivacyBaseWrapper) {
                ((PrivacyBaseWrapper) wrapper).init(params, agreed -> {
                    if (agreed) {
                        coreWrapperInit(params, listener);
                    } else {
                        wrapperCallback("platform", "init", -1003, "privacy refused, allinsdk module forbid", null);
                    }
                });
            } else {
                Flog.v(TAG, "init error, privacy module instanceof error. plz check!");
                coreWrapperInit(params, listener);
            }
        } else {
            coreWrapperInit(params, listener);
        }
    }

    private void reportDeviceInfo() {
        Flog.d(TAG, "reportDeviceInfo");
        // Device info is gathered on a ThreadUtil thread from the main activity and reported as
        // "allin_sdk_device_info" to the SDK id list holding "hive".
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
                Map<String, Object> deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(mainActivity);
                List<String> list = new ArrayList<>();
                list.add("hive");
                AllinReport.reportBySdkId(list, "allin_sdk_device_info", deviceInfo);
            }
        });
    }

    private void reissueOptionsEvent() {
        // Posts the global_options_received tag again only if ConfigTask reports the options event
        // was already posted; otherwise this sends nothing.
        if (ConfigTask.hasPostOptionsEvent()) {
            KwaiEventBus.buildEvent().setTag("global_options_received").post();
        }
    }

    private void coreWrapperInit(final Map<String, String> params, final OnWrapperListener listener) {
        Flog.v(TAG, "start core wrapper init");
        // The agreement flag is set before any wrapper init, because every path into this method
        // follows consent or the absence of a privacy module.
        AllinDataManager.getInstance().setPrivacyAgree(true);
        AllinWebViewManager.getInstance().init(AllinBaseManager.getInstance().getApplication());
        // Adds the optional tools wrapper to the cache before the loop, so it is initialized with
        // the rest. It comes last in order unless "tools" was already a key.
        toolsInit(params, listener);
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            Flog.v(TAG, wrapper.getWrapperName() + " start init");
            wrapper.init(params, listener);
        }
        // The init report, options request, event re-post and device report all come after the
        // wrapper init calls in the loop above have returned.
        AllinReport.report("allin_sdk_init", null);
        ConfigTask.requestOptions();
        reissueOptionsEvent();
        reportDeviceInfo();
    }

    private void toolsInit(final Map<String, String> params, final OnWrapperListener listener) {
        // Loaded by class name. A null result leaves the cache unchanged and core init goes on
        // without it.
        BaseCoreWrapper wrapper = ClassUtils.classLoading("com.kwai.sdk.allin.tools.ToolsWrapper");
        if (wrapper != null) {
            mWrappersCache.put("tools", wrapper);
        }
    }

    public Properties getProperties() {
        return mProperties;
    }

    public void attachBaseContext(Application application, Context base) {
        Properties properties = null;
        // Properties come from one of two sources chosen by insertBytecodeStatus; both paths must
        // yield non-null or loading stops.
        if (insertBytecodeStatus) {
            Flog.d(TAG, "使用插桩代码 获取 DeveloperConfig");
            properties = getDeveloperConfigByBytecode();
        } else {
            properties = WrapperConfigInternal.getInstance().getConfig(base);
        }
        // Without properties the method stops before any module is loaded. The cache stays empty,
        // so init later returns early.
        if (properties == null) {
            Flog.e(TAG, "init allin properties file failed, application end");
            return;
        }
        mProperties = properties;
        initTheme();

        LinkedHashMap<String, JSONObject> configs = WrapperConfigInternal.getInstance().getWrapperConfig(base);
        // A missing or empty module config also leaves the cache empty, though mProperties and the
        // theme are already set.
        if (configs == null || configs.isEmpty()) {
            Flog.e(TAG, "init allin plugins file failed, application end");
            return;
        }
        List<Map.Entry<String, JSONObject>> list = new ArrayList<>(configs.entrySet());
        // 按模块优先级排序
        Collections.sort(list, new Comparator<Map.Entry<String, JSONObject>>() {
            @Override
            public int compare(Map.Entry<String, JSONObject> o1, Map.Entry<String, JSONObject> o2) {
                JSONObject o2Value = o2.getValue();
                JSONObject o1Value = o1.getValue();
                return Integer.compare(o2Value.optInt("module_priority"), o1Value.optInt("module_priority"));
            }
        });
        // 初始化模块实例
        for (Map.Entry<String, JSONObject> entry : list) {
            JSONObject jsonObject = entry.getValue();
            String moduleName = jsonObject.optString("module_name");
            BaseCoreWrapper wrapper = null;
            // The privacy module is built by its own loader; every other class name goes through
            // ClassUtils.classLoading.
            if (moduleName.equals("privacy")) {
                wrapper = ClassUtils.classLoadingPrivacy(jsonObject.optString("module_class_name"));
            } else {
                wrapper = ClassUtils.classLoading(jsonObject.optString("module_class_name"));
            }
            // An entry with an empty module_name or a failed load is skipped. A repeated name
            // replaces the earlier wrapper but keeps its first place in the map.
            if (!TextUtils.isEmpty(moduleName) && wrapper != null) {
                mWrappersCache.put(moduleName, wrapper);
                // Annotations are read from the wrapper's own class, so one wrapper may be stored
                // in both monitor maps or in neither.
                Monitorable monitorable = wrapper.getClass().getAnnotation(Monitorable.class);
                if (monitorable != null) {
                    mMonitorableWrapper.put(moduleName, new Pair<>(monitorable, wrapper));
                }
                Unmonitorable unmonitorable = wrapper.getClass().getAnnotation(Unmonitorable.class);
                if (unmonitorable != null) {
                    mUnmonitorableWrapper.put(moduleName, new Pair<>(unmonitorable, wrapper));
                }
                Flog.v(TAG, "wrapper: " + moduleName + "_v" + wrapper.getWrapperVersion() + " init instance success");
            } else {
                Flog.w(TAG, "wrapper: " + moduleName + " init instance failed");
            }
        }

        // 执行attach
        for (Map.Entry<String, JSONObject> entry : configs.entrySet()) {
            JSONObject jsonObject = entry.getValue();
            String moduleName = jsonObject.optString("module_name");
            BaseCoreWrapper wrapper = mWrappersCache.get(moduleName);
            if (wrapper != null) {
                wrapper.attachBaseContext(application, base, jsonObject.toString());
            }
        }

        // The privacy flag comes from the privacy wrapper's getPrivacyState. A non-Boolean result,
        // or a privacy module of the wrong type, leaves the stored flag unchanged. Without a
        // privacy module, agreement is set to true.
        if (mWrappersCache.containsKey("privacy")) {
            BaseCoreWrapper wrapper = mWrappersCache.get("privacy");
            if (wrapper instanceof PrivacyBaseWrapper) {
                Object result = ((PrivacyBaseWrapper) wrapper).callFunction("getPrivacyState", null);
                if (result instanceof Boolean) {
                    AllinDataManager.getInstance().setPrivacyAgree((Boolean) result);
                }
            }
        } else {
            AllinDataManager.getInstance().setPrivacyAgree(true);
        }
    }

    private void initTheme() {
        if (mProperties != null) {
            // When the allin_sdk_theme key is absent, null is passed to ThemeUtil.
            String mAllinTheme = mProperties.getProperty("allin_sdk_theme");
            ThemeUtil.setAllinTheme(mAllinTheme);
        }
    }

    public void appOnCreate(Context base) {
        int wrapperSize = mWrappersCache.size();

        // Every cached wrapper gets appOnCreate in cache order, even before init has run.
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.appOnCreate(base);
        }
    }

    /**
     * Routes funcName to one cached wrapper and returns its result. ApiMonitor decides whether the
     * call is monitored, and the result is reported back only when it is monitored and non-null.
     * An unknown wrapperName reports code -1001 through wrapperCallback and returns null.
     */
    public Object call(final String wrapperName, final String funcName, final Map<String, Object> objectMap) {
        Flog.d(TAG, "call: " + wrapperName + ", " + funcName);
        Flog.v(TAG, objectMap.toString());
        BaseCoreWrapper wrapper = mWrappersCache.get(wrapperName);
        if (null != wrapper) {
            boolean monitoring = ApiMonitor.onApiCall(ApiMonitor.Section.WRAPPER, wrapperName, funcName, objectMap);
            Object result = wrapper.callFunction(funcName, objectMap);
            if (monitoring && result != null) {
                ApiMonitor.onApiResult(ApiMonitor.Section.WRAPPER, wrapperName, funcName, result);
            }
            return result;
        } else {
            wrapperCallback(wrapperName, funcName, -1001, "NoSuchModule, please check whether call moduleName error, or module has forbid", null);
            return null;
        }
    }

    public String getAppProperty(String key, String defaultValue) {
        // Returns the stored value only when properties exist and contain the key; otherwise it
        // returns defaultValue, e.g. before attachBaseContext succeeds.
        if (mProperties != null && mProperties.containsKey(key)) {
            String result = mProperties.getProperty(key, defaultValue);
            Flog.d(TAG, "getAppProperty for key: " + key + ", return value = " + result);
            return result;
        }
        Flog.d(TAG, "getAppProperty for key: " + key + ", return defaultValue = " + defaultValue);
        return defaultValue;
    }

    /**
     * 对外插件回调
     */
    public void wrapperCallback(String moduleName, String funcName, int code, String msg, JSONObject data) {
        String result = "";
        try {
            // The result has the form code, msg and data; a null data becomes an empty object, so
            // code -1001 is sent with data {}.
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            if (data == null) {
                data = new JSONObject();
            }
            json.put("data", data);
            result = GsonUtil.jsonObjectToString(json);
            // Results are forwarded only after init has stored a listener; before that they are
            // only logged.
            if (globalWrapperListener != null) {
                Flog.i(TAG, "AllinSDK Callback ==>\n" + "wrapperName:" + moduleName + "  \n" + "funcName:" + funcName + " \n"
                        + "result:" + result);
                globalWrapperListener.onModule(moduleName, funcName, result);
            } else {
                Flog.e(TAG, "AllinSDK Callback Fail[must set global listener]==>" + "wrapperName:" + moduleName + "  funcName:" + funcName + " result:" + json);
            }
        } catch (JSONException e) {
            Flog.w(TAG, "AllinSDK Callback Fail:JSONException:" + e.getMessage());
        } catch (Exception e) {
            Flog.w(TAG, "AllinSDK Callback Fail:Exception:" + e.getMessage());
        }
    }

    public void onStart() {
        Flog.v(TAG, "onStart");

        // This method and the ones below forward each event to every cached wrapper in cache
        // order, which is the priority order with tools appended, with no filtering.
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStart();
        }
    }

    public void onResume() {
        Flog.v(TAG, "onResume");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onResume();
        }
    }

    public void onPause() {
        Flog.v(TAG, "onPause");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onPause();
        }
    }

    public void onStop() {
        Flog.v(TAG, "onStop");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onStop();
        }
    }

    public void onRestart() {
        Flog.v(TAG, "onRestart");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        Flog.v(TAG, "onNewIntent");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Flog.v(TAG, "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Flog.v(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Flog.v(TAG, "onConfigurationChanged");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        Flog.v(TAG, "onDestroy");
        for (BaseCoreWrapper wrapper : mWrappersCache.values()) {
            wrapper.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Flog.v(TAG, "onKeyDown");
        Map<String, Object> map = new HashMap<>();
        map.put("keyCode", keyCode);
        map.put("event", event);
        // Key events go only to the "platform" wrapper through call. A null or non-Boolean result,
        // including a missing module, returns false; a missing module also triggers the -1001
        // callback.
        Object result = call("platform", "onKeyDown", map);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    public BaseCoreWrapper getWrapper(String moduleName) {
        // Null when the module was not loaded or its name is unknown.
        return mWrappersCache.get(moduleName);
    }

    public Pair<Monitorable, BaseCoreWrapper> getMonitorableWrapper(String moduleName) {
        // Null when the module was not loaded or its class has no Monitorable annotation.
        return mMonitorableWrapper.get(moduleName);
    }

    public Pair<Unmonitorable, BaseCoreWrapper> getUnmonitorableWrapper(String moduleName) {
        // Null when the module was not loaded or its class has no Unmonitorable annotation.
        return mUnmonitorableWrapper.get(moduleName);
    }

    private Properties getDeveloperConfigByBytecode() {
        // Builds the fixed property set used while insertBytecodeStatus is true. Each value is a
        // string, and login_panel_sort holds a JSON array as text.
        Properties properties = new Properties();
        // 测试渠道
        properties.put("test_id", "OB");
        properties.put("tagType", "0");
        // 平台
        properties.put("kwai_app_id", "YOUR_KWAI_APP_ID");
        properties.put("kwai_channel_id", "ks");
        // 商店
        properties.put("publish_app_market", "GW_KS_WSZ_1");
        // AllInSDK
        properties.put("allin_sdk_set", "true");
        properties.put("is_oversea", "false");
        properties.put("app_key_op", "YOUR_APP_KEY_OP");
        properties.put("app_secret_op", "YOUR_APP_SECRET_OP");
        properties.put("skip_privacy_permission", "false");
        properties.put("skip_login_permission", "true");
        properties.put("kwai_tourist_allow", "false");
        properties.put("kwai_qq_allow","false");
        properties.put("kwai_wx_allow","false");
        properties.put("kwai_qq_appid", "none");
        properties.put("kwai_wx_appid", "none");
        // 登录
        properties.put("kwai_username_allow", "false");
        properties.put("is_show_black_tag_login", "true");
        properties.put("is_show_kwai_quick_login","false");
        // 快手扫码登录控制
        properties.put("kwai_qrcode_allow", "false");
        // 分享
        properties.put("share_kuaishou_enable", "true");
        properties.put("share_wx_app_key", "YOUR_SHARE_WX_APP_KEY");
        properties.put("share_xhs_app_key", "none");
        properties.put("share_qq_app_id", "YOUR_SHARE_QQ_APP_ID");
        properties.put("share_qq_app_key", "YOUR_SHARE_QQ_APP_KEY");
        properties.put("share_sina_app_key", "YOUR_SHARE_SINA_APP_KEY");
        // 推送
        properties.put("push_app_id_huawei", "YOUR_PUSH_APP_ID_HUAWEI");
        properties.put("push_app_id_xm", "YOUR_PUSH_APP_ID_XM");
        properties.put("push_app_key_xm", "YOUR_PUSH_APP_KEY_XM");
        properties.put("push_app_id_vivo", "YOUR_PUSH_APP_ID_VIVO");
        properties.put("push_app_key_vivo", "YOUR_PUSH_APP_KEY_VIVO");
        properties.put("push_app_id_honor", "YOUR_PUSH_APP_ID_HONOR");
        // 屏幕
        properties.put("screen_orientation", "sensorLandscape");
        // 崩溃
        properties.put("crashsight_appid", "YOUR_CRASHSIGHT_APPID");
        properties.put("crashsight_server_url", "https://android.crashsight.qq.com/pb/async");
        // TA
        properties.put("ta_app_id", "YOUR_TA_APP_ID");
        // TapTap登录
        properties.put("kwai_taptap_allow", "true");
        properties.put("taptap_client_id", "YOUR_TAPTAP_CLIENT_ID");
        properties.put("taptap_client_token", "YOUR_TAPTAP_CLIENT_TOKEN");
        // 抖音
        properties.put("douyin_client_key", "YOUR_DOUYIN_CLIENT_KEY");
        // 登录面板顺序
        properties.put("login_panel_sort", "[\"ks\",\"visitor\",\"wechat\",\"qq\",\"taptap\",\"username\"]");
        return properties;
    }
}
