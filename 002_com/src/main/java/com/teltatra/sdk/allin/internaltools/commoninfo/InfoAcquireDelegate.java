/*
 * Collects device, app and environment information for callers of IInfoAcquire, mostly by
 * delegating to the SDK's data manager and utility classes and to Android system services. The
 * getters for IMSI, IMEI, operator, disk space, total memory and app memory check
 * AllinDataManager's privacy agreement flag on every call and return an empty string or 0 until it
 * is set. Construction starts a repeating handler message that calls getAppMemory about once a
 * minute for the life of the process. Location is the only asynchronous query: getLocation returns
 * nothing and reports through CommonCompCallback.getUserLocationCallback.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.CpuUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.GPUInfoLoader;
import com.teltatra.sdk.allin.base.allinbase.utils.NetworkUtil;
import com.teltatra.sdk.allin.common_comp.CommonCompCallback;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用信息获取类
 */
public class InfoAcquireDelegate implements IInfoAcquire {

    /**
     * Application context from AllinBaseManager, captured once in the constructor and used by the
     * system-service and utility lookups below.
     */
    private final Context context;

    /**
     * Handler bound to the Looper of the thread that constructs this object, so that thread must
     * have one; it drives the memory refresh loop.
     */
    private final Handler handler;

    /**
     * The context is read before the handler is created because the first getAppMemory call runs
     * as soon as message 0 is dispatched.
     */
    public InfoAcquireDelegate() {
        CpuUtil.getCPUUsage();
        context = AllinBaseManager.getInstance().getContext();
        // 每分钟刷新一下App占用内存
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message code 0 is handled; each pass re-posts itself with a 60 000 ms
                // delay, so one sendEmptyMessage starts an endless chain, and sending 0 again
                // elsewhere would start a second parallel chain.
                if (msg.what == 0) {
                    Flog.d("common-info", "自动刷新getAppMemory数据");
                    InfoAcquireDelegate.this.getAppMemory();
                    handler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        handler.sendEmptyMessage(0);
    }

    @Override
    public String getAppId() {
        return AllinDataManager.getInstance().getAppId();
    }

    @Override
    public String getChannel() {
        return AllinDataManager.getInstance().getChannel();
    }

    @Override
    public String getPackageChannel() {
        return AllinDataManager.getInstance().getPublishAppMarket();
    }

    @Override
    public String getDeviceId() {
        return AllinSystemUtils.getDeviceID();
    }

    @Override
    public String getImsi() {
        // Without privacy agreement no IMSI lookup is attempted and an empty string is returned.
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return NetworkUtil.getIMSI(context);
        }
        else {
            return "";
        }
    }

    @Override
    public String getImei() {
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return DeviceUtil.getIMEI(context);
        }
        else {
            return "";
        }
    }

    @Override
    public String getMobileOperators() {
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return NetworkUtil.getISP(context);
        }
        else {
            return "";
        }
    }

    @Override
    public long getTotalDiskSpace() {
        // Disk and memory sizes fall back to 0 rather than a distinct marker, so callers cannot
        // tell "not agreed" from a real zero.
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return DeviceUtil.getAllDisk();
        }
        else {
            return 0;
        }
    }

    @Override
    public long getFreeDiskSpace() {
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return DeviceUtil.getResidueDisk();
        }
        else {
            return 0;
        }
    }

    @Override
    public long getTotalMemory() {
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return DeviceUtil.getAllMemory(context);
        }
        else {
            return 0;
        }
    }

    @Override
    public long getAppMemory() {
        if (AllinDataManager.getInstance().isPrivacyAgree()){
            return DeviceUtil.getAppMemorySync(context);
        }
        else {
            return 0;
        }
    }

    @Override
    public long getFreeMemory() {

        // Unlike total and app memory, available memory is read without the privacy check,
        // straight from ActivityManager.MemoryInfo.availMem in bytes.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    @Override
    public String getDeviceType() {
        // Encodes the simulator check as a string: "1" for a simulator, "0" otherwise.
        boolean isSimulator = SimulatorChecker.isSimulator(context);
        return isSimulator ? "1" : "0";
    }

    @Override
    public String getCPUName() {
        return DeviceUtil.getCpuModel();
    }

    @Override
    public String getCPUType() {
        return AllinSystemUtils.getCpuType();
    }

    @Override
    public String getGPUType() {

        String gpuType = "";

        // On a simulator the GPU probe is skipped and the empty string is returned.
        boolean isSimulator = SimulatorChecker.isSimulator(AllinBaseManager.getInstance().getContext());
        if (isSimulator) {
            Flog.d("getGPUType", "isSimulator: true");
            return gpuType;
        }

        // The renderer string is taken through the main activity, so the result depends on
        // ActivityLifeCycleManager tracking one; a null info leaves the empty string.
        GPUInfoLoader.GPUInfo info = AllinSystemUtils.getGPUInfo(ActivityLifeCycleManager.ins().getMainActivity());
        if (null != info) {
            gpuType = info.glRenderer;
        } else {
            Flog.d("getGPUType", "return null");
        }

        return gpuType;
    }

    @Override
    public float getCPUUsage() {
        return CpuUtil.getCPUUsage();
    }

    @Override
    public String getScreenResolution() {
        // Builds a JSON string of the display size in pixels, for example
        // {"width":1080,"height":2340}; on a JSONException the object holds whatever was put
        // before the failure.
        JSONObject param = new JSONObject();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        try {
            param.put("width", displayMetrics.widthPixels);
            param.put("height", displayMetrics.heightPixels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    @Override
    public String getSystemVersion() {
        return DeviceUtil.getSystemVersion();
    }

    @Override
    public boolean isRoot() {
        String binPath = "/system/bin/";
        String xBinPath = "/system/xbin/";
        // Root is reported when an "su" file exists in any of these 11 directories, for example
        // /system/xbin/su; the first hit returns true.
        String[] paths = new String[]{binPath, xBinPath, "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/system/sbin/", "/usr/bin/",
                "/vendor/bin/"};
        for (String path : paths) {
            File rootSu = new File(path + "su");
            if (rootSu.exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDeviceArch() {
        return Build.CPU_ABI;
    }

    @Override
    public boolean is64bitArch() {
        // From API 21 a non-empty SUPPORTED_64_BIT_ABIS list means 64-bit; older devices fall back
        // to the primary ABI name, so "arm64-v8a" counts and "armeabi-v7a" does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_64_BIT_ABIS.length > 0;
        } else {
            return getDeviceArch().contains("64");
        }
    }

    @Override
    public boolean isX86Arch() {
        // Any supported ABI containing "x86" (such as "x86_64") answers true on API 21 and later;
        // if none matches, the primary ABI is checked as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] ABIList = Build.SUPPORTED_ABIS;
            for (int i = 0; i < ABIList.length; i++) {
                if (ABIList[i].contains("x86")) {
                    return true;
                }
            }
        }
        return getDeviceArch().contains("x86");
    }

    @Override
    public boolean isEmulator() {
        boolean isSimulator = SimulatorChecker.isSimulator(context);
        return isSimulator;
    }

    @Override
    public String getEmulatorBrands() {
        // Returns the board name from Build as the emulator brand.
        return Build.BOARD;
    }

    @Override
    public boolean isNotificationEnable() {
        // notify_permission stays PERMISSION_GRANTED, so every path that does not return early
        // ends with true.
        int notify_permission = PackageManager.PERMISSION_GRANTED;
        // API 24 and later ask NotificationManager directly; a null manager falls through to the
        // final true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                return manager.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 to 23 read the OP_POST_NOTIFICATION op code and call checkOpNoThrow by
            // reflection, reporting enabled only for MODE_ALLOWED; any reflection or runtime error
            // is swallowed and falls through to true.
            final String CHECK_OP_NO_THROW = "checkOpNoThrow";
            final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException | ClassNotFoundException e) {
            }
        }
        return notify_permission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void getLocation() {

        // Sends the location request to the host from AllinHostConstant and reports the outcome
        // asynchronously through CommonCompCallback.getUserLocationCallback.
        KwaiHttp.ins()
                .create(LocationRequest.class)
                .requestLocation(AllinHostConstant.getINS().getHost())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A null body is reported with code 20040 and no data.
                        if (response == null) {
                            CommonCompCallback.getUserLocationCallback(20040,
                                    "getLocation respBean is null", null);
                            return;
                        }

                        int result = response.optInt("result");
                        String errorMsg = response.optString("errorMsg");
                        // A "result" of 1 passes the "data" object on with code 1; any other
                        // value, including 0 when the field is absent, is forwarded as the code
                        // together with "errorMsg".
                        if (result == 1) {
                            JSONObject obj = response.optJSONObject("data");
                            CommonCompCallback.getUserLocationCallback(1,
                                    "getLocation success", obj);
                        } else {
                            CommonCompCallback.getUserLocationCallback(result,
                                    errorMsg, null);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // Network failures forward the exception's own error code and message.
                        CommonCompCallback.getUserLocationCallback(e.getErrorCode(),
                                e.getMessage(), null);
                    }
                });

    }

    @Override
    public String getTestId() {
        return AllinDataManager.getInstance().getTestId();
    }

}
