/*
 * Answers package-manager questions about other apps and acts on this app's own processes. The app
 * checks return false or 0 instead of throwing. The process checks compare the current pid against
 * ActivityManager's running list, falling back to the package name when that list can't be had.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.List;

/**
 * Installed apps and this app's processes.
 */
public class ApkUtil {
    private static final String TAG = "ApkUtil";

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
     * false.
     */
    public static boolean appInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An installed app that is enabled.
     */
    public static boolean validateApp(Context context, String packageName) {
        // The second lookup is caught again because the app can be removed between the two calls.
        if (!appInstalled(context, packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The open-API level the app declares in its meta-data "kwai_open_api_support_level"; 0 when
     * it is not installed or declares none.
     */
    public static int getKwaiAppSupportAPILevel(Context context, String packageName) {
        try {
            // The broad catch also turns a null context or package name into 0; getInt gives 0
            // when the key is missing or is not an int.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? 0 : metaData.getInt("kwai_open_api_support_level", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isMainProcess(Application application) {
        if (application == null) {
            return false;
        }
        // The default process is named after the package, so secondary processes named like
        // package:suffix give false. When the name can't be found, getProcessName returns the
        // package name, and this then answers true.
        return application.getPackageName().equals(getProcessName(application));
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return context.getPackageName();
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }

    /**
     * Kills this app's processes other than the current one.
     */
    public static void killAllOtherProcess(Application application) {
        // application must be non-null; unlike isMainProcess, there is no check here.
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only processes with this app's uid are chosen, and the current pid is skipped so the
            // calling process keeps running.
            if (info.uid == Process.myUid() && info.pid != myPid) {
                Flog.d(TAG, "kill process " + info.processName);
                Process.killProcess(info.pid);
            }
        }
    }
}
