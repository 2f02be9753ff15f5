/*
 * Initializes the Azeroth middleware library at most once per process, and only when its class can
 * be loaded. init hands the library anonymous parameter objects. The common parameters read
 * device, locale, version, channel, user and privacy values from the SDK managers each time they
 * are called, the camera parameters return zeros and nulls, and the API parameters choose hosts
 * from the oversea-environment flag. After init, it installs a logcat factory whose loggers write
 * to android.util.Log only while TrackingConstants.isLoggable() is true, and a logger whose event
 * methods discard everything. A static flag blocks repeated init, and safeInit wraps init so that
 * exceptions are printed, not thrown.
 */
package com.teltatra.sdk.allin.core.azeroth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;
import com.kwai.middleware.azeroth.logger.ApiCostDetailStatEvent;
import com.kwai.middleware.azeroth.logger.CustomEvent;
import com.kwai.middleware.azeroth.logger.CustomProtoEvent;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.kwai.middleware.azeroth.logger.ElementPackage;
import com.kwai.middleware.azeroth.logger.ElementShowEvent;
import com.kwai.middleware.azeroth.logger.EntryTagHolder;
import com.kwai.middleware.azeroth.logger.ExceptionEvent;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;
import com.kwai.middleware.azeroth.logger.ITransJSParamHandler;
import com.kwai.middleware.azeroth.logger.Page;
import com.kwai.middleware.azeroth.logger.PageTag;
import com.kwai.middleware.azeroth.logger.TaskEvent;
import com.kwai.middleware.azeroth.logger.UrlPackage;
import com.kwai.middleware.azeroth.network.BaseApiParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.kwai.middleware.azeroth.utils.ArrayUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class AzerothInit {
    /**
     * Adapts the library's logging interface to android.util.Log. Every method returns at once
     * unless TrackingConstants.isLoggable() is true, so logging can be switched off without
     * touching the library.
     */
    static class CustomLogcat implements IKwaiLogcat {
        @Override
        public void v(String tag, String msg, Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            // When a throwable with a non-null message is supplied, only that message is logged
            // and msg is dropped. With a null throwable or a null message, msg is logged. The
            // other four level methods below follow this same rule.
            if (throwable != null && throwable.getMessage() != null) {
                Log.v(tag, throwable.getMessage());
            } else {
                Log.v(tag, msg);
            }
        }

        @Override
        public void d(String tag, String msg, Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            if (throwable != null && throwable.getMessage() != null) {
                Log.d(tag, throwable.getMessage());
            } else {
                Log.d(tag, msg);
            }
        }

        @Override
        public void i(String tag, String msg, Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            if (throwable != null && throwable.getMessage() != null) {
                Log.i(tag, throwable.getMessage());
            } else {
                Log.i(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg, Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            if (throwable != null && throwable.getMessage() != null) {
                Log.w(tag, throwable.getMessage());
            } else {
                Log.w(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg, Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            if (throwable != null && throwable.getMessage() != null) {
                Log.e(tag, throwable.getMessage());
            } else {
                Log.e(tag, msg);
            }
        }

        @Override
        public void v(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.e(tag, msg);
        }

        @Override
        public void v(String msg) {
            if (!TrackingConstants.isLoggable()) return;
            // The overloads without a tag log under this class's TAG constant, not under a tag
            // chosen by the library.
            Log.v(TAG, msg);
        }

        @Override
        public void d(String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.d(TAG, msg);
        }

        @Override
        public void i(String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.i(TAG, msg);
        }

        @Override
        public void w(String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.w(TAG, msg);
        }

        @Override
        public void e(String msg) {
            if (!TrackingConstants.isLoggable()) return;
            Log.e(TAG, msg);
        }

        @Override
        public void e(String msg, Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            // The throwable's message is appended after a space; for example, msg "upload" with
            // message "timeout" logs "upload timeout".
            Log.e(TAG, msg + " " + throwable.getMessage());
        }

        @Override
        public void e(Throwable throwable) {
            if (!TrackingConstants.isLoggable()) return;
            Log.e(TAG, throwable.getMessage());
        }
    }

    /**
     * Event, page and entry-tag methods do nothing, builders return null, and checks return false,
     * so the library's reporting has no effect when this logger is installed.
     */
    static class DefaultLogger implements IKwaiLogger {

        @Override
        public void addCustomEvent(CustomEvent customEvent) {

        }

        @Override
        public void addCustomProtoEvent(CustomProtoEvent customProtoEvent) {

        }

        @Override
        public void addCustomStatEvent(CustomStatEvent customStatEvent) {

        }

        @Override
        public void addCustomStatEvent(String sdkName, String key, String value) {

        }

        @Override
        public void addCustomStatEvent(String sdkName, String customName, String key, JsonObject customParams) {

        }

        @Override
        public void addCustomStatEvent(String sdkName, String customName, String key, String customParams) {

        }

        @Override
        public void addCustomStatEvent(String sdkName, String customName, String tag, String value, String subBiz) {

        }

        @Override
        public void addCustomStatEvent(String sdkName, String customName, String key, Map<String, String> customParams) {

        }

        @Override
        public void addExceptionEvent(ExceptionEvent exceptionEvent) {

        }

        @Override
        public void addExceptionEvent(String sdkName, String key, String msg, int type) {

        }

        @Override
        public void addExceptionEvent(String sdkName, String key, Throwable throwable) {

        }

        @Override
        public void addExceptionEvent(String sdkName, Throwable throwable) {

        }

        @Override
        public void addElementShowEvent(ElementShowEvent elementShowEvent) {

        }

        @Override
        public void addElementShowEvent(ElementShowEvent elementShowEvent, PageTag pageTag) {

        }

        @Override
        public void addTaskEvent(TaskEvent taskEvent) {

        }

        @Override
        public void addTaskEvent(TaskEvent taskEvent, PageTag pageTag) {

        }

        @Override
        public EventListener.Factory getNetworkEventListenerFactory() {
            // Returning null gives the library no network event listener factory to attach.
            return null;
        }

        @Override
        public void setCurrentPage(Page page) {

        }

        @Override
        public void setPendingEntryTag(EntryTagHolder entryTag) {

        }

        @Override
        public void setEntryTag(EntryTagHolder entryTag) {

        }

        @Override
        public void consumeEntryTag(PageTag pageTag, String recordName) {

        }

        @Override
        public void clearEntryTag(PageTag pageTag, String recordName, boolean deleteSelf) {

        }

        @Override
        public void reportHeartBeat(String subBiz) {

        }

        @Override
        public void addApiCostStatEventListener(ApiCostDetailStatEvent event) {

        }

        @Override
        public ElementPackage buildReferElementPackage(PageTag pageTag) {
            return null;
        }

        @Override
        public ElementPackage buildElementPackage(String name, String params) {
            return null;
        }

        @Override
        public UrlPackage buildUrlPackage(PageTag pageTag) {
            return null;
        }

        @Override
        public UrlPackage buildReferUrlPackage(PageTag pageTag) {
            return null;
        }

        @Override
        public List<Map<String, JsonElement>> getEntryTags(PageTag pageTag, String recordName) {
            return null;
        }

        @Override
        public List<Map<String, JsonElement>> getEntryTags() {
            return null;
        }

        @Override
        public boolean isRecordInStack(PageTag pageTag, String recordName) {
            // Always false, so no record is ever reported as being on the stack.
            return false;
        }

        @Override
        public boolean handleTransJSInterfaceParams(ITransJSParamHandler paramHandler, Activity context, String url, boolean containMyApps) {
            return false;
        }

        @Override
        public boolean handleTransJSInterfaceParams(Activity activity, String url, boolean containMyApps) {
            return false;
        }
    }

    /**
     * Shared by init's debug messages and by the tag-less CustomLogcat overloads.
     */
    private static final String TAG = "AzerothInit";

    /**
     * Set to true before the library's init call runs, so an init that throws still counts as done
     * and later calls return early.
     */
    private static boolean hasInited = false;


    public static boolean hasInited() {
        return hasInited;
    }

    /**
     * Loads the library's entry class by name. Any Exception, such as ClassNotFoundException when
     * the library is absent, yields false; an Error thrown during loading is not caught here.
     */
    private static boolean needInitAzeroth() {
        try {
            Class.forName("com.kwai.middleware.azeroth.Azeroth");
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Catches only Exception and prints its stack trace, so a failure in init does not reach the
     * caller; Errors still propagate.
     */
    public static void safeInit() {
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        // The presence check runs before the flag check, so when the library is absent the flag
        // stays false and each call repeats the check.
        if (!needInitAzeroth()) {
            Flog.d(TAG, "no need to init azeroth");
            return;
        }

        Flog.d(TAG, "begin base init Azeroth...");
        if (hasInited) {
            Flog.d(TAG, "Azeroth has init");
            return;
        }
        hasInited = true;

        // Captured as a final local so the anonymous parameter classes can use it;
        // getSharedPreferences below handles the case where it is null.
        final Application application = AllinBaseManager.getInstance().getApplication();
        // The library receives this InitParams object and calls its getters itself, so each value
        // is computed when the library asks for it, not here.
        Azeroth.get().init(new InitParams() {
            // 通用参数设置
            @Override
            public InitCommonParams getCommonParams() {
                return new InitCommonParams() {
                    @Override
                    public Application getContext() {
                        return application;
                    }

                    @Override
                    public String getAppVersion() {
                        // Element 0 of the array from getPackageVersion is returned here, and
                        // getVersion below returns element 1; the array is fetched afresh on each
                        // call.
                        return AllinSystemUtils.getPackageVersion()[0];
                    }

                    @Override
                    public String getVersion() {
                        return AllinSystemUtils.getPackageVersion()[1];
                    }

                    @Override
                    public String getPlatform() {
                        return "ANDROID_PHONE";
                    }

                    @Override
                    public String getDeviceId() {
                        return AllinSystemUtils.getDeviceID();
                    }

                    @Override
                    public String getOaid() {
                        return AllinSystemUtils.getOaid();
                    }

                    @Override
                    public String getGlobalId() {
                        // The global id reuses the OAID value, so both getters return the same
                        // string.
                        return AllinSystemUtils.getOaid();
                    }

                    @Override
                    public String getManufacturerAndModel() {
                        // For example, MANUFACTURER "Maker" and MODEL "M1" give "Maker(M1)".
                        return Build.MANUFACTURER + "(" + Build.MODEL + ")";
                    }

                    @Override
                    public String getSysRelease() {
                        // For example, a RELEASE of "13" gives "ANDROID_13".
                        return "ANDROID_" + Build.VERSION.RELEASE;
                    }

                    @Override
                    public String getChannel() {
                        return AllinDataManager.getInstance().getChannel();
                    }

                    @Override
                    public String getLanguage() {
                        Locale locale = Locale.getDefault();
                        // For example, language "en" and country "US" give "en-US"; a locale with
                        // no country gives "en-".
                        return locale.getLanguage() + "-" + locale.getCountry();
                    }

                    @Override
                    public String getCountryIso() {
                        return Locale.getDefault().getCountry();
                    }

                    @Override
                    public String getUserId() {
                        // In the oversea environment the SDK user id is returned. Otherwise the
                        // uid is returned if the wrappers cache holds a "push" key, and the SDK
                        // user id if it does not.
                        if (AllinDataManager.getInstance().isOverseaEnv()) {
                            return AllinDataManager.getInstance().getUserData().getSdkUserId();
                        } else {
                            if (BaseWrapperManager.getInstance().getWrappersCache().containsKey("push")) {
                                return AllinDataManager.getInstance().getUserData().getUid();
                            } else {
                                return AllinDataManager.getInstance().getUserData().getSdkUserId();
                            }
                        }
                    }

                    @Override
                    public boolean isLogined() {
                        // Logged in means the SDK user id is non-empty; TextUtils.isEmpty treats
                        // null as empty as well.
                        return !TextUtils.isEmpty(AllinDataManager.getInstance().getUserData().getSdkUserId());
                    }

                    @Override
                    public boolean isDebugMode() {
                        // Debug mode is tied to the same flag that gates CustomLogcat output.
                        return TrackingConstants.isLoggable();
                    }

                    @Override
                    public boolean isTestMode() {
                        return false;
                    }

                    @Override
                    public Boolean isArm64() {
                        // The architecture values are fixed to true, not detected from the device.
                        return true;
                    }

                    @Override
                    public Boolean isSupportArm64() {
                        return true;
                    }

                    @Override
                    public boolean isLowPhone() {
                        return false;
                    }

                    @Override
                    public double getLatitude() {
                        // Location is not supplied: latitude and longitude are both 0.
                        return 0;
                    }

                    @Override
                    public double getLongitude() {
                        return 0;
                    }

                    @Override
                    public boolean isCrashFailOver() {
                        return false;
                    }

                    @Override
                    public String getPassportServiceToken() {
                        // The passport getters here and below all return empty strings, so no
                        // credentials are passed to the library.
                        return "";
                    }

                    @Override
                    public String getPassportServiceID() {
                        return "";
                    }

                    @Override
                    public String getPassportServiceSecurity() {
                        return "";
                    }

                    @Override
                    public String getPassportPassToken() {
                        return "";
                    }

                    @Override
                    public boolean isDarkMode() {
                        return false;
                    }

                    @Override
                    public String getProductName() {
                        return "gamecloud";
                    }

                    @Override
                    public String getOldToken() {
                        return "";
                    }

                    @Override
                    public String getWoken() {
                        return "";
                    }

                    @Override
                    public String getMcc() {
                        return null;
                    }

                    @Override
                    public Boolean isLowDiskMode() {
                        return false;
                    }

                    @Override
                    public boolean isLowPower() {
                        return false;
                    }

                    @Override
                    public float defaultSampleRatio() {
                        return 0.0001f;
                    }

                    @Override
                    public SharedPreferences getSharedPreferences(String name, int mode) {
                        // Returns null when no application was available at init time; otherwise
                        // it delegates to the application's own preferences.
                        if (application != null) {
                            return application.getSharedPreferences(name, mode);
                        }

                        return null;
                    }

                    @Override
                    public boolean isAgreePrivacy() {
                        // Privacy consent is read from the data manager each time, so a later
                        // change in consent is seen on the next call.
                        return AllinDataManager.getInstance().isPrivacyAgree();
                    }

                    @Override
                    public boolean enableSyncConfig() {
                        return false;
                    }

                    @Override
                    public String getHotFixPatchVersion() {
                        return "";
                    }

                    @Override
                    public boolean isSensitiveParamsEncrypted() {
                        return false;
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri uri) {
                        // Both intent factories return null, so no intent is produced for any URI.
                        return null;
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri uri, boolean isClear, boolean isSingle) {
                        return null;
                    }
                };
            }


            @Override
            public InitCameraSdkParams getCameraSdkParams() {
                // Every hardware value here is 0 or null, so the library gets no device capability
                // data from this object.
                return new InitCameraSdkParams() {
                    @Override
                    public int getScreenWidth() {
                        return 0;
                    }

                    @Override
                    public int getScreenHeight() {
                        return 0;
                    }

                    @Override
                    public String getSocName() {
                        return null;
                    }

                    @Override
                    public String getBoardPlatform() {
                        return null;
                    }

                    @Override
                    public int getCpuMaxFrequency() {
                        return 0;
                    }

                    @Override
                    public int getCpuCoreCount() {
                        return 0;
                    }

                    @Override
                    public long getMemoryTotalSize() {
                        return 0;
                    }

                    @Override
                    public long getMemoryAvailableSize() {
                        return 0;
                    }

                    @Override
                    public long getRomTotalSize() {
                        return 0;
                    }

                    @Override
                    public long getRomAvailableSize() {
                        return 0;
                    }

                    @Override
                    public Integer getHardwareEncodeTestSuccessResolution() {
                        return null;
                    }

                    @Override
                    public Long getHardwareEncodeTestSuccessAverageCostTime() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeTestResult() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeCrashHappened() {
                        return null;
                    }
                };
            }

            @Override
            public InitApiRequesterParams getApiRequesterParams() {
                return new InitApiRequesterParams() {
                    @Override
                    public List<String> getHosts() {
                        // The host list is chosen on each call from the oversea flag: one host in
                        // the oversea environment and two hosts otherwise.
                        if (AllinDataManager.getInstance().isOverseaEnv()) {
                            return ArrayUtils.asArrayList(new String[]{"g-zt.kwai-pro.com"});
                        } else {
                            return ArrayUtils.asArrayList(new String[]{"api.kuaishouzt.com", "api.kwaizt.com"});
                        }
                    }

                    @Override
                    public boolean enableSecuritySig3() {
                        // Security signing is not enabled for API requests.
                        return false;
                    }

                    @Override
                    public boolean useStandardSSLSocketFactory() {
                        // The standard SSL socket factory is used when the library's own debug
                        // mode is off, and that flag is read when this method is called.
                        return !Azeroth.get().isDebugMode();
                    }

                    @Override
                    public boolean useHttps() {
                        return true;
                    }

                    @Override
                    public BaseApiParams getApiParams() {
                        // A fresh BaseApiParams with default values is returned on each call.
                        return new BaseApiParams();
                    }

                    @Override
                    public void handlePrivacy(String url, Map<String, String> privacyParams) {

                    }

                    @Override
                    public List<Interceptor> getCustomApiInterceptors() {
                        // Null means no custom interceptors are added;
                        // reprocessOkHttpClientBuilder below leaves the builder unchanged.
                        return null;
                    }

                    @Override
                    public void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder) {

                    }

                    @Override
                    public String apiTraceContext() {
                        return null;
                    }
                };
            }

            @Override
            public long sdkConfigRequestBkgIntervalMs() {
                // A background config-request interval of 0 milliseconds is passed to the library.
                return 0;
            }

        });

        //日志
        Azeroth.get().setKwaiLogcatFactory(new ILogcatFactory() {
            // Every create variant returns a new CustomLogcat and ignores sdkName and stackLevel,
            // so all library logging goes through the same isLoggable gate.
            @Override
            public IKwaiLogcat create() {
                return new CustomLogcat();
            }

            @Override
            public IKwaiLogcat create(String sdkName) {
                return new CustomLogcat();
            }

            @Override
            public IKwaiLogcat create(String sdkName, int stackLevel) {
                return new CustomLogcat();
            }
        });

        // The no-op logger is installed last, after init and the logcat factory.
        Azeroth.get().setLogger(new DefaultLogger());
    }

}
