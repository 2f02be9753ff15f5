/*
 * Static helpers that gather device and app facts, most of them by reading the shared context from
 * AllinBaseManager on each call, so that context must be registered first. Several getters turn a
 * failure or null into a neutral value such as "" or 0. Two values are cached: a random id stored
 * for devices without an Android id, and the last GPU info, held in a volatile static that the
 * loader's callback fills.
 */
package com.teltatra.sdk.allin.core.allin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.GPUInfoLoader;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts the SDK puts into its requests and reports.
 */
public class AllinSystemUtils {
    private static final String TAG = "AllinSystemUtils";
    /**
     * Storage group that holds the generated random_id.
     */
    private static final String KV_DEVICE = "allin_device_info";

    /**
     * Volatile so a value written by the loader callback is visible to later callers on other
     * threads.
     */
    private static volatile GPUInfoLoader.GPUInfo sGPUInfo;

    private static Context context() {
        return AllinBaseManager.getInstance().getContext();
    }

    /**
     * {versionName, versionCode}; {"", "0"} when the package can't be read.
     */
    public static String[] getPackageVersion() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // A null versionName becomes "" and the code is turned into text, so name "1.0.3" with
            // code 7 gives {"1.0.3", "7"}; a null context also ends up in the catch.
            return new String[]{info.versionName == null ? "" : info.versionName, String.valueOf(info.versionCode)};
        } catch (Exception e) {
            Flog.w(TAG, "getPackageVersion failed: " + e.getMessage());
            return new String[]{"", "0"};
        }
    }

    public static int getVersionCode() {
        try {
            // Parses the code back out of the pair; the fallback "0" parses cleanly, so any read
            // failure yields 0.
            return Integer.parseInt(getPackageVersion()[1]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    /**
     * Uses the context passed in rather than the shared one.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * The device id: the Android id, else an id made once and kept.
     */
    public static String getDeviceID() {
        String androidId = DeviceUtil.getAndroidID(context());
        // A null or empty Android id falls back to the stored random id.
        return TextUtils.isEmpty(androidId) ? getRandomId() : androidId;
    }

    /**
     * An id made on first use and kept across starts.
     */
    public static String getRandomId() {
        String id = MMKVUtils.getString(KV_DEVICE, "random_id", "");
        // Generated on the first empty read and saved, so later calls return the same UUID string.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            MMKVUtils.saveString(KV_DEVICE, "random_id", id);
        }
        return id;
    }

    public static String getOaid() {
        String oaid = SharedDataManager.getInstance().getOaId();
        return oaid == null ? "" : oaid;
    }

    public static String getOaidBackup() {
        Object backup = SharedDataManager.getInstance().getData("oaid_backup");
        return backup == null ? "" : backup.toString();
    }

    /**
     * The SDK keeps no location; always "".
     */
    public static String getLocationStr() {
        return "";
    }

    public static String getCpuType() {
        return DeviceUtil.getCpuType();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getDeviceName() {
        return DeviceUtil.getDeviceName();
    }

    public static String getDeviceType() {
        return isPad(context()) ? "ANDROID_PAD" : "ANDROID_PHONE";
    }

    public static boolean isPad(Context context) {
        return DeviceUtil.isPad(context);
    }

    public static String getSystemVersion() {
        return DeviceUtil.getSystemVersion();
    }

    public static String getNetWorkType() {
        return NetworkUtil.getNetWorkType(context());
    }

    public static String getUserAgent() {
        // The JVM's http.agent property, or "" when it is unset.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /**
     * The SDK's language, e.g. "zh" or with region "zh-CN".
     */
    public static String getAcceptLanguage(boolean withRegion) {
        Locale locale = LanguageUtil.getAppLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The region is added only when it is requested and present: English in the US gives
        // "en-US", while a locale without a country gives just "en".
        if (withRegion && !TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
        return locale.getLanguage();
    }

    /**
     * The GPU facts loaded so far (null until the first load finished); each call starts a load.
     */
    public static GPUInfoLoader.GPUInfo getGPUInfo(Activity activity) {
        // Returns the cached value without waiting for this load, so callers see the previous
        // result; the first call gives null unless the loader calls back synchronously.
        GPUInfoLoader.load(activity, new GPUInfoLoader.OnLoadGPUInfoListener() {
            @Override
            public void onFinish(GPUInfoLoader.GPUInfo gpuInfo) {
                // A null result keeps the earlier info rather than clearing it.
                if (gpuInfo != null) {
                    sGPUInfo = gpuInfo;
                }
            }
        });
        return sGPUInfo;
    }
}
