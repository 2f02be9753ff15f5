/*
 * Reports whether two messaging apps are installed. The first check looks its package up through
 * PackageManager and also requires a minimum version. It turns every failure into a false result
 * and writes the reason to a debug log line. The second check only delegates to
 * ApkUtil.appInstalled with a package name and applies no version rule.
 */
package com.teltatra.sdk.allin.channel.ks.account.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;

public class AppInstallHelper {
    private static final String TAG = "AppInstallHelper";

    /**
     * 检测QQ是否安装
     */
    public static boolean qqInstalled(Context context) {
        boolean qqSupport = false;
        String errMsg = "";
        try {
            String pkgName = "com.tencent.mobileqq";
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            try {
                // A missing package throws NameNotFoundException. That leaves info null, and
                // control goes to the not-found branch below.
                info = pm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                errMsg = "package get error";
            }
            if (info != null) {
                String version = info.versionName;
                try {
                    String[] split = version.split("\\.");
                    // Accepts a major version above 4, or major 4 with minor at least 1. So
                    // "4.1.0" and "5.0" pass and "4.0.9" fails. A bare "4" has no split[1] and
                    // throws, which lands in the parse-error branch, as does a null versionName.
                    qqSupport = (Integer.parseInt(split[0]) > 4) || (Integer.parseInt(split[0]) == 4
                            && Integer.parseInt(split[1]) >= 1);
                    if (!qqSupport) {
                        errMsg = "version not support " + version;
                    }
                } catch (Exception e) {
                    errMsg = "version parse error " + version;
                    e.printStackTrace();
                }
            } else {
                errMsg = "package not found";
            }
        } catch (Throwable e) {
            // The outer catch turns anything else, such as a null context, into false and puts the
            // stack trace in the message.
            errMsg = "unknown " + Log.getStackTraceString(e);
            e.printStackTrace();
        }
        // The reason is logged whether or not the check passed. On success errMsg still holds its
        // initial value.
        Flog.d(TAG, errMsg);
        return qqSupport;
    }

    public static boolean wechatInstalled(Context context) {
        return ApkUtil.appInstalled(context, "com.tencent.mm");
    }
}
