/*
 * Connects the CrashSight crash reporter to the SDK lifecycle. CrashSight is initialized once,
 * either from appOnCreate after privacy consent or from init, and is then tagged with device, app
 * and channel metadata as prefixed user data. Event-bus events update that data after login, after
 * a role update and after platform init. CrashCallBack caches each crash in a single MMKV slot,
 * and the next init sends the cached record through Reporter and clears it. A crash that matches
 * the last exception posted by logCustomException is not cached, so the custom-error fields act as
 * shared state between the posting worker and the crash callback.
 */
package com.teltatra.sdk.allin.crash.crashsight;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.AppForegroundStatusManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinSDKInternal;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.utils.AppUtils;
import com.teltatra.sdk.allin.core.utils.ThreadExecutors;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;
import com.teltatra.sdk.allin.crash.CrashTemplate;
import com.teltatra.sdk.allin.crash.crashsight.exception.ExceptionParser;
import com.teltatra.sdk.allin.crash.crashsight.exception.FormatException;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashSightImpl extends CrashTemplate {

    private static final String TAG = "CrashSightImpl";
    /**
     * Names the MMKV file and key of the one slot that holds the last crash record. saveCrashInfo
     * writes the slot, and reportCacheCrashInfo reads it and then empties it.
     */
    private static final String KV_FILE_CHANNEL_CONFIG = "all_config_channel";
    private static final String SP_KEY_BUGLY_CRASH_CALLBACK = "BUGLY_CRASH_CALLBACK";
    /**
     * Event name passed to Reporter when a cached crash is sent.
     */
    public static final String ALLIN_SDK_CRASH_INFO = "allin_sdk_crash_info";

    /**
     * Set before the setup task is queued, so a second call from appOnCreate or init returns at
     * once even while the first setup is still running.
     */
    private boolean mInitState = false;
    private static Gson sGson = new Gson();
    /**
     * Filled in attachBaseContext from the "crashsight_appid" property. initCrashSight passes it
     * to CrashReport, so attachBaseContext must run first or the key is an empty string.
     */
    public static String appKey = "";
    public static boolean debug;

    /**
     * Holds the last exception posted by logCustomException. checkError compares the type, message
     * and stack against incoming crashes, while the extension field is stored but never compared.
     */
    private String customErrorType = "";
    private String customErrorMessage = "";
    private String customErrorExtension = "";
    private String customErrorStack = "";

    /**
     * Returned to CrashSight as the extra log path when a crash occurs. It stays empty until
     * setCrashCustomLogPath is called.
     */
    private String mCrashCustomLogPath = "";

    /**
     * The holder class creates the instance on the first call, and JVM class initialization makes
     * that creation happen only once.
     */
    public static CrashSightImpl getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        Flog.d(TAG, "attachBaseContext: config:" + config);
        appKey = getAppKey();
        // Verbose CrashSight output is enabled only when the "CrashSight_" tag is loggable at
        // DEBUG.
        debug = Log.isLoggable("CrashSight_", Log.DEBUG);
    }

    @Override
    public void appOnCreate(Context application) {
        super.appOnCreate(application);
        // Before consent nothing is started here, and init() starts CrashSight later.
        if (AllinDataManager.getInstance().isPrivacyAgree()) {
            initCrashSight(application);
        }
    }

    @Override
    public void init() {
        super.init();
        Flog.d(TAG, "init");
        Context context = AllinBaseManager.getInstance().getContext();
        // Runs whether or not consent was given; mInitState turns a repeat call into a no-op.
        initCrashSight(context);

        // 注册事件回调
        KwaiEventBus.register(kwaiEvent -> {
            // Tags other than these three are ignored.
            switch (kwaiEvent.tag()) {
                // 登录成功后，上报（GameId）
                case "platform_login":
                    reportLoginData();
                    break;

                // 角色信息
                case "platform_role_update":
                    reportRoleData();
                    break;

                case "platform_init":
                    reportEnvData();
                    break;
            }
        });
        // Sends the crash cached by the previous run off the calling thread.
        ThreadExecutors.exec(new Runnable() {
            @Override
            public void run() {
                reportCacheCrashInfo();
            }
        });
    }

    //登录后的游戏上报
    private void reportLoginData(){
        Context context = AllinBaseManager.getInstance().getContext();
        String gameId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        // An empty or null SDK user id becomes "". putUserData then stores a null id as "" under
        // "K#game_id".
        CrashReport.setUserId(TextUtils.isEmpty(gameId) ? "" : gameId);
        putUserData(context, TrackingConstants.KEY_GAME_ID, gameId);
    }

    //角色登录通知
    private void reportRoleData() {
        // Failures such as missing game data are logged and swallowed, so a role update never
        // throws. Each field is prefixed according to its runtime type in putUserData.
        try {
            Context context = AllinBaseManager.getInstance().getContext();
            AllinSDKGameData gameData = AllinDataManager.getInstance().getGameData();
            putUserData(context, TrackingConstants.KEY_ROLE_ID, gameData.roleId);
            putUserData(context, TrackingConstants.KEY_LEVEL, gameData.roleLevel);
            putUserData(context, TrackingConstants.KEY_GAME_SERVER_ID, gameData.serverId);
        } catch (Exception e) {
            Flog.e(TAG, " reportRoleData Exception e:" + e);
        }
    }

    private void initCrashSight(Context context) {
        // A null context returns without setting the flag, so a later call that has a context can
        // still initialize.
        if (mInitState == true || context == null) {
            return;
        }
        mInitState = true;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                // Crash upload is enabled only in the main process. The cast requires the
                // application context to be an Application.
                strategy.setUploadProcess(AppUtils.isMainProcess((Application) context.getApplicationContext()));
                strategy.setCrashHandleCallback(new CrashCallBack());

                // An empty property leaves CrashSight on its default server. Otherwise the server
                // URL must be set before initCrashReport.
                String serverUrl = getServerUrl();
                if (!TextUtils.isEmpty(serverUrl)) {
                    // 设置服务器上报地址
                    CrashReport.setServerUrl(serverUrl);
                }
                // 初始化CrashSight
                CrashReport.initCrashReport(context, appKey, debug, strategy);
                // The device id and all user data are applied after initCrashReport has returned
                // on the same worker thread.
                CrashReport.setDeviceId(AllinSystemUtils.getDeviceID());
                putUserData(context, TrackingConstants.KEY_ALLIN_SDK_VERSION, AllinSDKInternal.getInstance().getPluginVersion());
                putUserData(context, TrackingConstants.KEY_CHANNEL_SDK_VERSION, AllinDataManager.getInstance().getPlatformVersion());
                putUserData(context, TrackingConstants.KEY_PUBLISH_APP_MARKET, AllinDataManager.getInstance().getPublishAppMarket());
                putUserData(context, TrackingConstants.KEY_RANDOM_ID, AllinSystemUtils.getRandomId());
                putUserData(context, TrackingConstants.KEY_KWAI_LOCATION, AllinSystemUtils.getLocationStr());
                // Takes element 1 of the array returned by getPackageVersion.
                putUserData(context, "app_version_code", AllinSystemUtils.getPackageVersion()[1]);
                putUserData(context, "app_channel", AllinDataManager.getInstance().getChannel());
                putUserData(context, "app_product_name", AllinDataManager.getInstance().getAppId());
                putUserData(context, "time_zone", TimeZone.getDefault().getDisplayName());
                putUserData(context, "http_deviceid", AllinSystemUtils.getDeviceID());
                putUserData(context, TrackingConstants.KEY_CHANNEL, AllinDataManager.getInstance().getChannel());
                putUserData(context, TrackingConstants.KEY_PACKAGE_CHANNEL, AllinDataManager.getInstance().getPublishAppMarket());
                CrashReport.setAppChannel(context, AllinDataManager.getInstance().getChannel());
            }
        });
    }

    // 上报环境信息
    public void reportEnvData() {
        Context context = AllinBaseManager.getInstance().getContext();
        // The value "online" is reported as "release". Any other environment name is reported
        // unchanged.
        String env = AllinHostConstant.getINS().getCurrentEnv();
        if ("online".equals(env)) {
            env = "release";
        }
        Flog.d(TAG, "reportEnvData env=" + env);
        putUserData(context, TrackingConstants.KEY_ALLIN_SDK_ENV, env);
    }

    // 注册自定义上报参数
    public void registerCustomReportParams(final Map<String, Object> params) {
        Flog.d(TAG, "registerCustomReportParams start");
        try {
            // Null values are skipped. Every other value is turned into a String first, so
            // putUserData always prefixes the key with "K#": for example, key "lv" with value 5 is
            // stored as "K#lv" = "5". A null map throws inside the try and is only logged.
            for (String key : params.keySet()) {
                final Object value = params.get(key);
                Flog.d(TAG, "registerCustomReportParams, key = " + key + ", value = " + value);
                if (value == null) continue;
                putUserData(AllinBaseManager.getInstance().getContext(), key, String.valueOf(value));
            }
        } catch (Exception e) {
            Flog.e(TAG, "registerCustomReportParams error: " + e.getMessage());
        }
    }

    // 上报自定义错误信息
    @Override
    public void logCustomException(final Map<String, Object> params) {
        Flog.d(TAG, "logCustomException start");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Parsing and posting run on a worker thread. The four fields are stored so that
                // checkError can recognise this exception if it also reaches the crash callback.
                FormatException exception = (new ExceptionParser()).parse(params);
                customErrorType = exception.name;
                customErrorMessage = exception.msg;
                customErrorExtension = exception.extensionRawStr;
                customErrorStack = exception.stackTraceStr;
                // With dumpNativeType -1, the extension object goes straight to postException.
                // Otherwise the extension is converted to a JSONObject string for postException2;
                // if that conversion fails, the exception is posted with "" as its extra info.
                if (exception.dumpNativeType == -1) {
                    CrashReport.postException(4, exception.name, exception.msg, exception.stackTraceStr, exception.extension);
                } else {
                    JSONObject extraInfoJsonObj = null;
                    try {
                        extraInfoJsonObj = new JSONObject(exception.extension);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String extraInfoJsonStr = extraInfoJsonObj == null ? "" : extraInfoJsonObj.toString();
                    Flog.d(TAG, "extraInfoJsonStr: " + extraInfoJsonStr);
                    CrashReport.postException2(4, exception.name, exception.msg, exception.stackTraceStr, extraInfoJsonStr,
                            exception.dumpNativeType);
                }
            }
        });
    }

    // 模拟客户端 java 上报
    public void testCrash(Map<String, Object> map){
        // An Error thrown on a fresh thread is uncaught there, so it reaches the process's default
        // uncaught-exception handler.
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                throw new Error("test crash...");
            }
        });
        t.start();
    }

    //模拟 native 上报
    public void testNativeCrash(Map<String, Object> map){
        CrashReport.testNativeCrash();
    }
    /**
     * A null map or a missing key resets the path to "". A non-String value throws
     * ClassCastException, which is caught and also leaves "". A null value under the key stores
     * null.
     */
    public void setCrashCustomLogPath(Map<String, Object> params) {
        String customLogPath = "";
        try {
            if (params != null && params.containsKey("customLogPath"))
                customLogPath = (String) params.get("customLogPath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCrashCustomLogPath = customLogPath;
        Flog.d(TAG, "setCrashCustomLogPath, mCrashCustomLogPath: " + mCrashCustomLogPath);
    }

    private String getAppKey() {
        // Both property lookups return "" when the property is absent, and callers treat "" as not
        // configured.
        return AllinDataManager.getInstance().getPropertiesByKey("crashsight_appid", "");
    }
    private static String getServerUrl() {
        return AllinDataManager.getInstance().getPropertiesByKey("crashsight_server_url", "");
    }

    /**
     * Returns this process's total PSS in bytes. PSS is reported in kilobytes and multiplied by
     * 1024, so 150000 KB becomes 153600000. Above API 28 it reads Debug.getMemoryInfo; older
     * versions query ActivityManager by the process id. A negative reading or any exception gives
     * 0.
     */
    private static long getAppMemory(Context context) {
        int mem = 0;
        try {
            mem = 0;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo memoryInfo = null;
            if (Build.VERSION.SDK_INT > 28) {
                memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
            } else {
                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfoArray != null && memoryInfoArray.length > 0) {
                    memoryInfo = memoryInfoArray[0];
                }
            }
            if (memoryInfo != null) {
                mem = memoryInfo.getTotalPss();
            }
            if (mem >= 0) {
                //乘以1024转换为字节
                mem *= 1024;
            } else {
                mem = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mem;
    }

    /**
     * Overwrites the single cached slot, so only the most recent crash before the next init is
     * kept. is_foreground is stored as 1 or 0, and the timestamp is stored as epoch milliseconds
     * in a string.
     */
    private void saveCrashInfo(String crash_type, String error_type, String message, String stack) {
        try {
            JSONObject json = new JSONObject();
            json.put("crash_type", crash_type);

            boolean isAppForGround = AppForegroundStatusManager.getInstance().isAppForGround();
            json.put("error_type", error_type);
            json.put("error_message", message);
            json.put("error_stack", stack);
            json.put("is_foreground", isAppForGround ? 1 : 0);
            json.put("error_timestamp", System.currentTimeMillis() + "");
            Flog.d("crash", json.toString());
            MMKVUtils.saveString(KV_FILE_CHANNEL_CONFIG, SP_KEY_BUGLY_CRASH_CALLBACK, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty slot means nothing to send. If the JSON does not parse, params stays empty but is
     * still reported, and the slot is cleared either way. saveCrashInfo never writes "scenes", so
     * optString returns "" for it.
     */
    private void reportCacheCrashInfo() {
        String crashInfoJsonStr = MMKVUtils.getString(KV_FILE_CHANNEL_CONFIG, SP_KEY_BUGLY_CRASH_CALLBACK, "");
        if (TextUtils.isEmpty(crashInfoJsonStr)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(crashInfoJsonStr);
            params.put("error_type", json.optString("error_type"));
            params.put("is_foreground", json.optInt("is_foreground", 0) + "");
            params.put("scenes", json.optString("scenes"));
            params.put("crash_type", json.optString("crash_type"));
            params.put("error_message", json.optString("error_message"));
            params.put("error_stack", json.optString("error_stack"));
            params.put("error_timestamp", json.optString("error_timestamp"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Reporter.report(getName(), getVersion(), ALLIN_SDK_CRASH_INFO, params);
        MMKVUtils.saveString(KV_FILE_CHANNEL_CONFIG, SP_KEY_BUGLY_CRASH_CALLBACK, "");
    }


    // 上报全局 key/value 数据
    private static void putUserData(Context context, String key, Object value) {
        try {
            if (value instanceof Integer) {
                key = String.format("I#%s", key);
            } else if (value instanceof String || value == null) {
                key = String.format("K#%s", key);
            } else if (value instanceof Collection) {
                StringBuilder buffer = new StringBuilder();
                Object[] array = ((Collection) value).toArray();
                for (int i = 0; i < array.length; i++) {
                    buffer.append(array[i]);
                    if (i != array.length - 1) {
                        buffer.append("#");
                    }
                }
                key = String.format("S#%s", key);
                value = buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReport.putUserData(context, key, value == null ? "" : String.valueOf(value));
    }

    /**
     * Levels 0 to 3 map to debug, info, warn and error in log(). Any other level is logged as
     * verbose.
     */
    public static class LogLevel {
        public static final int DEBUG = 0;
        public static final int INFO = 1;
        public static final int WARN = 2;
        public static final int ERROR = 3;
    }

    @Override
    public String getName() {
        // The name and version identify this module in Reporter.report.
        return "crashsight-crash";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    public void log(Map<String, Object> map) {
        int level = 0;
        try {
            if (map.containsKey("level")) {
                // The level must be boxed as an Integer. A Long, a String or a null value throws,
                // the exception is caught, and the level stays 0, which logs at debug.
                level = (int) map.get("level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = "";
        try {
            if (map.containsKey("message")) {
                // String.valueOf turns a null message into "null", so only a missing key leaves
                // the message empty.
                message = String.valueOf(map.get("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(message)) {
            // With no message, the whole map is logged as Gson JSON.
            message = sGson.toJson(map);
        }
        switch (level) {
            case LogLevel.INFO:
                CrashSightLog.i("", message);
                break;
            case LogLevel.WARN:
                CrashSightLog.w("", message);
                break;
            case LogLevel.ERROR:
                CrashSightLog.e("", message);
                break;
            case LogLevel.DEBUG:
                CrashSightLog.d("", message);
                break;
            default:
                CrashSightLog.v("", message);
                break;
        }
    }

    /**
     * Inner (non-static) class, so its methods read and normalise the outer instance's
     * custom-error fields and log path.
     */
    public class CrashCallBack extends CrashReport.CrashHandleCallback {

        private String getType(int crashType) {
            // Codes 0 to 6 map to names. Any other code keeps the fallback, so 9 yields
            // "unknown-9".
            String type = "unknown-" + crashType;
            if (crashType == 0) {
                type = "CRASHTYPE_JAVA";
            } else if (crashType == 1) {
                type = "CRASHTYPE_JAVA_CATCH";
            } else if (crashType == 2) {
                type = "CRASHTYPE_NATIVE";
            } else if (crashType == 3) {
                type = "CRASHTYPE_U3D";
            } else if (crashType == 4) {
                type = "CRASHTYPE_ANR";
            } else if (crashType == 5) {
                type = "CRASHTYPE_COCOS2DX_JS";
            } else if (crashType == 6) {
                type = "CRASHTYPE_COCOS2DX_LUA";
            }
            return type;
        }

        @Override
        public synchronized Map<String, String> onCrashHandleStart(
                int crashType,
                String errorType,
                String message,
                String stack
        ) {

            // A crash whose type, message and stack all equal the last custom exception is not
            // cached. Because the fields start as "", a crash with empty type, message and stack
            // also counts as a match.
            boolean isSame = checkError(errorType, message, stack);

            if (!isSame) {
                saveCrashInfo(getType(crashType), errorType, message, stack);
            }

            // CrashSight attaches the returned map to the crash, with app memory in bytes and the
            // CPU type.
            Map<String, String> map = new HashMap<>();
            map.put("currentAppMemory",
                    String.valueOf(getAppMemory(AllinBaseManager.getInstance().getContext())));
           map.put("cpuType",AllinSystemUtils.getCpuType());
            return map;
        }

        @Override
        public synchronized byte[] onCrashHandleStart2GetExtraDatas(
                int crashType,
                String errorType,
                String errorMessage,
                String stack
        ) {
            // No extra binary data is added to crash reports.
            return null;
        }

        private boolean checkError(String errorType, String errorMessage, String stack) {
            // Null fields are replaced with "" so the equals calls below cannot throw.
            if (customErrorType == null) customErrorType = "";
            if (customErrorMessage == null) customErrorMessage = "";
            if (customErrorExtension == null) customErrorExtension = "";
            if (customErrorStack == null) customErrorStack = "";
            return customErrorType.equals(errorType) &&
                    customErrorMessage.equals(errorMessage) &&
                    customErrorStack.equals(stack);
        }

        @Override
        public synchronized String onCrashHandleStart2GetLogPath(
                int crashType,
                String errorType,
                String errorMessage,
                String stack
        ) {
            Flog.d(TAG, "onCrashHandleStart2GetLogPath, mCrashCustomLogPath: " + mCrashCustomLogPath
                    + ", crashType: " + crashType
                    + ", errorType: " + errorType
                    + ", errorMessage: " + errorMessage
                    + ", errorStack: " + stack);
            // The return value can be "" or null, depending on what setCrashCustomLogPath stored.
            return mCrashCustomLogPath;
        }
    }

    /**
     * Holder class. It is loaded on the first getInstance call, which makes the singleton lazy
     * without locking.
     */
    private static class InstanceImpl {
        private static final CrashSightImpl mInstance = new CrashSightImpl();
    }

}
