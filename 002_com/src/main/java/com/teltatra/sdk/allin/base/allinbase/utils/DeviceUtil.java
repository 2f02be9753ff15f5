/*
 * Gathers device, display, memory, CPU, codec, network and identifier facts for the rest of the
 * SDK, all through static methods with no instance state. Values come from Android system
 * services, sysfs files under /sys, the getprop command and reflection. Several are cached in
 * static fields once a non-zero or non-empty value has been read, so later calls skip the lookup.
 * Process memory is measured on one shared single-thread executor: getProcessMemory reports
 * through OnGetProcessMemoryCallback, while getProcessMemorySync returns the value stored by the
 * previous measurement and queues the next one. The signal level is kept current by a
 * PhoneStateListener that getSignalLevel registers on its first successful call, and most lookups
 * catch exceptions, print them and fall back to 0, -1, -127, -113 or an empty string.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Static helpers only; the cached fields below are shared by every caller in the process.
 */
public class DeviceUtil {

    // 单位byte
    private static long totalMemory = 0L;
    /**
     * Cached total size of the external storage volume in bytes; 0 means not yet read or the read
     * failed, so getAllDisk queries again.
     */
    private static long diskTotalSpace = 0L;
    /**
     * Cached core count from getCpuCores; 0 means not yet counted.
     */
    private static int cpuCores = 0;
    /**
     * Cached highest per-core maximum frequency as read from sysfs; 0 means not yet read or
     * unreadable.
     */
    private static int cpuFreq = 0;
    /**
     * Cached hex form of the OpenGL ES version; stays null or empty until a successful read.
     */
    private static String mGlesVersion;
    /**
     * Cached upper-case MAC string; null or empty makes getMacAddress look it up again.
     */
    private static String mMacAddress;
    /**
     * Created lazily by getProcessMemorySync; the background task writes it, so it must exist
     * before startProcessMemorySchedule queues work.
     */
    private static AtomicInteger mProcessMemory = null;
    /**
     * Holds the wall-clock time at which the latest background memory read was queued.
     */
    private static AtomicLong mLastProcessMemory = null;
    /**
     * Becomes true only after a PhoneStateListener was registered, so later calls skip
     * registration once one has succeeded.
     */
    private static AtomicBoolean isSetPhoneStateListener = new AtomicBoolean();
    // 单位 dbm
    private static int signalLevel = -113;
    // LDNS
    private static String localDNS = "";
    private static final String TAG = "DeviceUtil";

    /**
     * Accepts entries named "cpu" followed by exactly one digit, so cpu0 to cpu9 are counted and
     * siblings such as cpufreq or cpuidle are skipped.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    };

    /**
     * 获取设备品牌和型号
     *
     * @return
     */
    public static String getDeviceName() {
        // Brand and model joined by a hyphen, e.g. brand "acme" and model "X1" give "acme-X1".
        return android.os.Build.BRAND + "-" + android.os.Build.MODEL;
    }

    /**
     * 获取ROM信息
     *
     * @return
     */
    public static String getDeviceRom() {
        return RomUtil.getRom();
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取SD卡大小
     *
     * @return
     */
    public static long getAllDisk() {
        // Only a positive size is cached; a failed read leaves 0, so the next call queries storage
        // again.
        if (diskTotalSpace > 0) {
            return diskTotalSpace;
        }
        long space = 0;
        try {
            File file = Environment.getExternalStorageDirectory();
            // getTotalSpace returns 0 when the path does not name a partition, which is then not
            // cached.
            space = file.getTotalSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        diskTotalSpace = space;
        return space;
    }

    /**
     * 获取SD卡剩余空间
     *
     * @return
     */
    public static long getResidueDisk() {
        // Not cached, because free space changes; returns the bytes usable by this app, or 0 on
        // failure.
        long diskSpace = 0;
        try {
            File file = Environment.getExternalStorageDirectory();
            diskSpace = file.getUsableSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diskSpace;
    }

    /**
     * 获取系统总内存
     *
     * @param context
     * @return
     */
    public static long getAllMemory(Context context) {
        // Total RAM does not change while the device runs, so the first positive value is reused;
        // a null context with nothing cached returns 0 without caching.
        if (totalMemory > 0l) {
            return totalMemory;
        }
        if (context == null) {
            return totalMemory;
        }
        long mem = 0l;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            MemoryInfo mi = new MemoryInfo();
            am.getMemoryInfo(mi);
            // totalMem is in bytes.
            mem = mi.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalMemory = mem;
        return totalMemory;
    }

    /**
     * 获取本应用已用内存
     *
     * @param context
     */
    public static void getAppMemory(Context context, OnGetProcessMemoryCallback callback) {
        // A null context still answers the callback, with 0; a null callback with a null context
        // does nothing.
        if (context != null) {
            getProcessMemory(context, callback);
        } else if (callback != null) {
            callback.onGet(0);
        }
    }

    /**
     * 同步获取本应用已用内存
     */
    public static long getAppMemorySync(Context context) {
        // Returns whatever the previous background measurement stored, not a fresh reading; see
        // getProcessMemorySync.
        if (context != null) {
            return getProcessMemorySync(context);
        }
        return 0L;
    }

    public static int getWifiRssi(Context context) {
        // -127 is returned when there is no context or the Wi-Fi query throws.
        if (context == null) {
            return -127;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // getRssi reports the current connection's strength in dBm.
            return info.getRssi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -127;
    }

    /**
     * One worker thread shared by getProcessMemory and startProcessMemorySchedule, so memory
     * readings run one at a time in submission order and never block the caller.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 获取进程的内存数
     *
     * @param callback
     * @return
     */
    public static void getProcessMemory(final Context context,
            final OnGetProcessMemoryCallback callback) {
        // A null context returns without calling the callback, unlike getAppMemory, which reports
        // 0 in that case.
        if (context == null) {
            return;
        }

        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Start time is taken only for the debug log's duration.
                    long start = System.currentTimeMillis();
                    int mem = 0;
                    try {
                        ActivityManager am = (ActivityManager) context
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        Debug.MemoryInfo memoryInfo = null;
                        // Above API 28 the current process is read directly through
                        // Debug.getMemoryInfo; on older versions ActivityManager is asked for this
                        // process id and the first entry is taken.
                        if (Build.VERSION.SDK_INT > 28) {
                            memoryInfo = new Debug.MemoryInfo();
                            Debug.getMemoryInfo(memoryInfo);
                        } else {
                            Debug.MemoryInfo[] processInfo = am
                                    .getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                            if (processInfo != null && processInfo.length > 0) {
                                memoryInfo = processInfo[0];
                            }
                        }
                        // getTotalPss is in kilobytes, so it is scaled by 1024 to bytes, e.g.
                        // 51200 KB becomes 52428800; a missing info object gives 0.
                        int totalPss = memoryInfo != null ? memoryInfo.getTotalPss() : 0;
                        if (totalPss >= 0) {
                            mem = totalPss * 1024;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The callback runs on the executor thread, not on the caller's thread, so
                    // callers touching views must switch threads themselves.
                    if (callback != null) {
                        callback.onGet(mem);
                    }
                    long diff = System.currentTimeMillis() - start;
                    Flog.d("getProcessMemory",
                            "startProcessMemorySchedule" + Thread.currentThread().getName() + " "
                                    + mem + "  coast: " + diff);
                }
            });
        } catch (Exception e) {
            // execute throws if the executor rejects the task; it is printed and the callback is
            // then never called.
            e.printStackTrace();
        }
    }

    /**
     * 同步获取进程的内存数
     *
     * @param context
     * @return
     */
    public static long getProcessMemorySync(Context context) {
        if (mProcessMemory == null) {
            mProcessMemory = new AtomicInteger(0);
        }
        if (mLastProcessMemory == null) {
            mLastProcessMemory = new AtomicLong(0);
        }
        // The call returns right after queuing, so the value returned below comes from an earlier
        // measurement: the first call returns 0 and each call refreshes what the next one sees.
        startProcessMemorySchedule(context);
        return mProcessMemory.get();
    }

    /**
     * Same measurement as getProcessMemory, but the result is stored in mProcessMemory instead of
     * being handed to a callback; mProcessMemory must already exist, which getProcessMemorySync
     * ensures.
     */
    private static void startProcessMemorySchedule(final Context context) {
        if (context == null) {
            return;
        }
        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    int mem = 0;
                    try {
                        ActivityManager am = (ActivityManager) context
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        Debug.MemoryInfo memoryInfo = null;
                        if (Build.VERSION.SDK_INT > 28) {
                            memoryInfo = new Debug.MemoryInfo();
                            Debug.getMemoryInfo(memoryInfo);
                        } else {
                            Debug.MemoryInfo[] processInfo = am
                                    .getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                            if (processInfo != null && processInfo.length > 0) {
                                memoryInfo = processInfo[0];
                            }
                        }
                        int totalPss = memoryInfo != null ? memoryInfo.getTotalPss() : 0;
                        if (totalPss >= 0) {
                            mem = totalPss * 1024;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed read stores 0 here too, overwriting the previous reading.
                    mProcessMemory.set(mem);
                    long diff = System.currentTimeMillis() - start;
                    Flog.d("getProcessMemory",
                            "startProcessMemorySchedule" + Thread.currentThread().getName() + " "
                                    + mProcessMemory.get() + "  coast: " + diff);
                }
            });

            // Records when the read was queued, not when it finished.
            mLastProcessMemory.set(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getCpuFreq() {
        // Cached only when positive, so an unreadable sysfs is retried on the next call.
        if (cpuFreq > 0) {
            return cpuFreq;
        }
        int freq = 0;
        try {
            // The core count decides which paths are built, cpu0 up to cpu(cores - 1).
            int cores = getCpuCores();
            for (int i = 0; i < cores; i++) {
                // e.g. i = 2 gives /sys/devices/system/cpu/cpu2/cpufreq/cpuinfo_max_freq; the
                // kernel reports this value in kHz.
                String path = String
                        .format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i);
                String freqString = FileUtil.readFile(path);
                // The highest value across cores wins, e.g. cores reporting 1800000 and 2400000
                // give 2400000; a file that cannot be read or parsed throws and ends the loop,
                // keeping the maximum found so far.
                int coreFreq = Integer.parseInt(freqString);
                freq = Math.max(freq, coreFreq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cpuFreq = freq;

        return cpuFreq;
    }

    public static int getCpuCores() {
        if (cpuCores > 0) {
            return cpuCores;
        }
        // 1 is the fallback when the directory cannot be listed; a null listing throws on length
        // and is caught below.
        int cores = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(CPU_FILTER);
            // An empty listing stores 0, which is not treated as cached, so the next call counts
            // again.
            cores = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        cpuCores = cores;
        return cpuCores;
    }

    public static String getCpuType() {
        return CpuUtil.getCpuType();
    }

    @Deprecated
    public static String getCpuModel() {
        return CpuUtil.getCpuName();
    }

    /**
     * -1 marks a missing activity; density is the logical scale factor, e.g. 3.0 on a 480 dpi
     * screen.
     */
    public static float getDensity(Activity activity) {
        if (activity == null) {
            return -1f;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Same as getDensity but returns the dots-per-inch bucket as a float.
     */
    public static float getDensityDpi(Activity activity) {
        if (activity == null) {
            return -1f;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    //获取当前屏幕的方向
    public static int getCurrentOrientation(Context context) {
        // Undefined orientation for a null context; otherwise the portrait or landscape value from
        // the current configuration.
        if (context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取当前Activity所在屏幕的高度
     */
    public static int getCurrentScreenHeight() {
        // Uses the activity last tracked by ActivityLifeCycleManager; returns 0 when none is
        // tracked.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (activity != null) {
            return activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        }
        return 0;
    }

    /**
     * 获取当前Activity所在屏幕的宽度
     */
    public static int getCurrentScreenWidth() {
        // Same lookup as getCurrentScreenHeight, returning the width or 0.
        Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (activity != null) {
            return activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        }
        return 0;
    }

    /**
     * 获取设备屏幕大小
     */
    public static String getScreenSizeOfDevice2(Context context) {
        // Diagonal in inches from the real pixel size divided by per-axis dpi, e.g. 1080 x 1920 at
        // 480 dpi gives 2.25 and 4.0 inches and sqrt(5.0625 + 16) ≈ 4.589, returned as a decimal
        // string.
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(point);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = Math.pow(point.x / dm.xdpi, 2);
        double y = Math.pow(point.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        return String.valueOf(screenInches);
    }

    /**
     * 返回系统版本号
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备的分辨率
     */
    public static String getResolutions(Context mContext) {
        // Empty string for a null context.
        if (mContext == null) {
            return "";
        }

        Point point = new Point();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes the areas under system bars and follows the current rotation, so a
        // portrait screen gives e.g. "1080*2340".
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.x + "*" + point.y;
    }

    /**
     * 获取GL ES 版本
     *
     * @param context
     * @return
     */
    public static String getGLESVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Read once per process; later calls return the cached value whatever context they
            // pass.
            if (TextUtils.isEmpty(mGlesVersion)) {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo info = am.getDeviceConfigurationInfo();
                // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the
                // lower 16, so 0x00030002 (ES 3.2) becomes "30002".
                mGlesVersion = Integer.toHexString(info.reqGlEsVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the first read failed, this returns null rather than "".
        return mGlesVersion;
    }

    /**
     * 是否支持HDR
     */
    public static boolean isHDRSupport(Context mContext) {
        if (mContext == null) {
            return false;
        }

        boolean result = false;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Display.getHdrCapabilities exists from API 24 (N); older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Display.HdrCapabilities hdrCap = display.getHdrCapabilities();
            int[] hdrs = hdrCap.getSupportedHdrTypes();
            // Any supported HDR type counts; the individual types are not inspected.
            if (hdrs != null && hdrs.length > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取设备Android ID
     *
     * @param context
     * @return
     */
    public static String getAndroidID(Context context) {
        // context must be non-null; the value is read from secure settings on every call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取设备IMEI
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        // Any Throwable, such as a SecurityException when the phone-state permission is missing,
        // ends in "".
        try {
            //实例化TelephonyManager对象
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI号
            return telephonyManager.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否支持HEVC硬解码
     */
    public static boolean isH265DecoderSupport() {
        // The codec list is scanned on every call; nothing is cached.
        int codecCount = MediaCodecList.getCodecCount();

        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String codeName = info.getName();
            // Matches by codec name only, case-sensitive; a codec whose name holds both
            // "decoder" and "hevc" counts unless it is a platform software codec.
            if (codeName.contains("decoder") && codeName.contains("hevc")
                    && !codeName.startsWith("OMX.google.") && !codeName.startsWith("c2.android.")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否支持HEVC硬编码
     */
    public static boolean isH265EncoderSupport() {
        int codecCount = MediaCodecList.getCodecCount();

        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String codeName = info.getName();
            // Unlike the decoder check, software codecs are not excluded and isEncoder is used
            // instead of the name, so any encoder with "hevc" in its name counts.
            if (info.isEncoder() && codeName.contains("hevc")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否是平板！
     */
    public static boolean isPad(Context context) {
        // A screenLayout size bucket of LARGE or XLARGE counts as a tablet straight away.
        boolean isPad = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (isPad) {
            return true;
        }
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Otherwise the diagonal from the app's display metrics decides, 8 inches or more counting
        // as a tablet, e.g. 1200 x 1920 px at 240 dpi gives 5 x 8 inches, about 9.43.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return isPad || screenInches >= 8.0;
    }

    /**
     * 是否开启代理
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port maps to -1, so true needs both a host and a port, e.g. a host with port
        // "8080" gives true.
        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }

    public static int getProxyState(Context context) {
        if (context == null) {
            return 0;
        }
        // 1 only when connected over Wi-Fi and a proxy is set; other networks or a null context
        // give 0.
        if (NetworkUtil.isWIFIConnected(context)) {
            if (isWifiProxy(context)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 强制到系统设置界面
     */
    public static void forwardToSettings(Context context) {
        if (context == null) {
            Flog.e(TAG, "forwardToSettings failed, context cannot be null");
            return;
        }

        // Opens this app's details page in system settings, where the user can change its
        // permissions.
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public interface OnGetProcessMemoryCallback {

        void onGet(int mem);
    }

    public static void updateSignalLevel(Context context) {
        if (context == null) {
            return;
        }
        // Only forces the floor value when there is no network; with a network the last listener
        // value stays.
        if (!NetworkUtil.hasNetwork(context)) {
            signalLevel = -113;
        }
    }

    public static int getSignalLevel(Context context) {
        // The first call registers the listener and returns the stored value, -113 until a signal
        // update arrives.
        setPhoneStateListener(context);
        return signalLevel;
    }

    private static void setPhoneStateListener(final Context context) {
        if (context == null) {
            return;
        }
        try {
            if (isSetPhoneStateListener.get()) {
                return;
            }
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                mTelephonyManager.listen(new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        try {
                            // getGsmSignalStrength gives ASU 0 to 31, with 99 meaning unknown,
                            // which is mapped to 0.
                            int asu = signalStrength.getGsmSignalStrength();
                            if (asu == 99) {
                                asu = 0;
                            }
                            // dBm = -113 + 2 * ASU, e.g. ASU 15 gives -83 dBm and ASU 0 or unknown
                            // gives -113.
                            signalLevel = -113 + 2 * asu;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                // Set only after listen succeeded, so a failed attempt is retried on the next
                // call.
                isSetPhoneStateListener.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Lookup runs only while nothing usable is cached.
            if (TextUtils.isEmpty(mMacAddress)) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    mMacAddress = wifiInfo.getMacAddress();
                }
                // This fixed value from the platform is treated like an empty result, so the
                // network interfaces are searched instead.
                if (TextUtils.isEmpty(mMacAddress) || mMacAddress.equals("02:00:00:00:00:00")) {
                    List<NetworkInterface> all = Collections
                            .list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        // Only the interface named wlan0 is examined; if it has no hardware
                        // address the search stops.
                        if (!nif.getName().equalsIgnoreCase("wlan0")) {
                            continue;
                        }
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null || macBytes.length == 0) {
                            break;
                        }
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02X prints each byte as two upper-case hex digits, treating it as
                            // unsigned, e.g. bytes 0x1A and 0xF0 give "1A:F0:" before the trailing
                            // colon is removed.
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        mMacAddress = res1.toString();
                        break;
                    }
                }
                // The sysfs fallback runs inside a task handed to ThreadUtil.execute, reading
                // wlan0 first and then eth0; what it finds is only seen by reads of mMacAddress
                // made after the task has run.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(mMacAddress) || mMacAddress
                                    .equals("02:00:00:00:00:00")) {
                                mMacAddress = FileUtil.readFile("/sys/class/net/wlan0/address");
                                if (TextUtils.isEmpty(mMacAddress)) {
                                    mMacAddress = FileUtil
                                            .readFile("/sys/class/net/eth0/address");
                                }
                                if (!TextUtils.isEmpty(mMacAddress)) {
                                    mMacAddress = mMacAddress.toUpperCase(Locale.US);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Upper-cases whatever the earlier steps found, on the calling thread.
                if (!TextUtils.isEmpty(mMacAddress)) {
                    mMacAddress = mMacAddress.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null value is returned as "".
        return TextUtils.isEmpty(mMacAddress) ? "" : mMacAddress;
    }

    /**
     * 获取LDNS
     */
    public static String getLDNS(Context context) {
        // Any non-empty string is reused, and getDns always returns at least "[]", so after the
        // first call with a context the result is fixed for the process lifetime.
        if (!TextUtils.isEmpty(localDNS)) {
            return localDNS;
        }
        if (context != null && !NetworkUtil.hasNetwork(context)) {
            localDNS = "";
        }
        try {
            if (context != null) {
                localDNS = getDns(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localDNS;
    }

    public static String getDns(Context context) {
        // getprop output is tried first; the ConnectivityManager lookup is used only when it finds
        // no server.
        String[] dnsServers = getDnsFromCommand();
        if (dnsServers == null || dnsServers.length == 0) {
            dnsServers = getDnsFromConnectionManager(context);
        }
        // Servers become a JSON array string, e.g. two servers give ["first","second"] and none
        // give "[]".
        JSONArray jsonArray = new JSONArray();

        if (dnsServers != null) {
            for (int i = 0; i < dnsServers.length; i++) {
                jsonArray.put(dnsServers[i]);
            }
        }

        return jsonArray.toString();
    }

    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> dnsList = new LinkedList<String>();
        if (context == null) {
            return new String[0];
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return new String[0];
        }

        NetworkInfo activeNet = cm.getActiveNetworkInfo();
        // Without an active network nothing is collected.
        if (activeNet == null) {
            return new String[0];
        }

        for (Network network : cm.getAllNetworks()) {
            NetworkInfo n = cm.getNetworkInfo(network);
            if (n == null) {
                continue;
            }
            // Networks are matched by type, so every network of the same kind as the active one
            // contributes servers, in the order getAllNetworks lists them.
            if (n.getType() == activeNet.getType()) {
                LinkProperties linkProperties = cm.getLinkProperties(network);
                for (InetAddress address : linkProperties.getDnsServers()) {
                    dnsList.add(address.getHostAddress());
                }
            }
        }
        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);
    }

    // 从 getprop 输出中读取 *.dns / *.dns1~4 属性
    private static String[] getDnsFromCommand() {
        List<String> dnsList = new LinkedList<String>();
        try {
            // Runs the getprop binary and reads its output line by line.
            Process process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;
            while (null != (line = lnr.readLine())) {
                // Each line has the form [name]: [value]; lines without the "]: [" separator are
                // skipped.
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                // e.g. "[net.dns1]: [x]" splits into "net.dns1" and "x" by dropping the first
                // bracket, the four-character separator and the last bracket.
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                // Names ending in .dns or .dns1 to .dns4 are taken, whatever their prefix.
                if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                        property.endsWith(".dns2") || property.endsWith(".dns3") ||
                        property.endsWith(".dns4")) {
                    // getByName turns the value into its textual address; a host name would be
                    // resolved, and a value that cannot be resolved throws, ending the whole scan
                    // with what was collected so far.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) {
                        continue;
                    }
                    value = ip.getHostAddress();
                    if (value == null || value.length() == 0) {
                        continue;
                    }
                    dnsList.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);
    }

    public static String getProperty(String property) {
        try {
            // android.os.SystemProperties is a hidden platform class, so its static get(String) is
            // reached through reflection; any failure returns "".
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object returnStr = get.invoke(null, property);
            if (returnStr != null) {
                return (String) returnStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
