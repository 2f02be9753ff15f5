/*
 * Upgrade helpers: install a downloaded APK through the system installer, open a URL in an
 * external browser, and check whether a package is installed. installApk first reads the package
 * name out of the archive and launches the installer only when it matches the running app.
 * Otherwise it shows a toast and deletes the file. The browser helper starts its intent from the
 * main activity held by the lifecycle manager.
 */
package com.teltatra.sdk.allin.internaltools.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.core.utils.FileProvider;

import java.io.File;
import java.io.IOException;

public class ApkUtil {

    /**
     * 安装Apk
     *
     * @param activity
     * @param file
     */
    public static void installApk(Activity activity, File file) {
        // An empty string comes back when the file is absent or the archive cannot be parsed, and
        // that always takes the reject branch.
        String packageName = getApkPackageName(activity, file);
        if (!TextUtils.isEmpty(packageName) && packageName.equals(activity.getPackageName())) { // 主包名正确
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                //设置文件权限644。
                ProcessBuilder builder;
                // Starts chmod 644 on the file in a separate process without waiting for it; if
                // the process cannot start, the IOException is ignored and installation continues.
                builder = new ProcessBuilder(new String[]{"chmod", "644", file.toString()});
                builder.start();
            } catch (IOException e) {
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(
                        activity.getApplication(),
                        activity.getPackageName() + ".allin.fileprovider",
                        file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // setFlags replaces all flags, so this path sets only NEW_TASK and the other path
                // sets only the read grant.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        } else {
            Flog.e("installApk", "packageName: " + packageName);
            Toast.makeText(activity, "install cancel ,apk illegal", Toast.LENGTH_SHORT).show();
            if (file != null) {
                file.delete();
            }
        }
    }

    private static String getApkPackageName(Activity activity, File file) {
        if (file != null && file.exists()) {
            PackageManager pm = activity.getPackageManager();
            if (pm == null) {
                return "";
            }
            // Flags 0 requests only basic package data; a null result or missing applicationInfo
            // falls through to the empty string.
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && info.applicationInfo != null) {
                return info.applicationInfo.packageName;
            }
        }
        return "";
    }

    /**
     * 打开外部浏览器
     *
     * @param url
     * @return
     */
    public static boolean openExternalBrowser(String url) {
        try {
            // Any exception here, including a null main activity or no activity to handle the URL,
            // is caught: a toast is shown and false is returned.
            Activity context = ActivityLifeCycleManager.ins().getMainActivity();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.showToast(ActivityLifeCycleManager.ins().getMainActivity(), "打开浏览器失败");
        }

        return false;
    }

    /**
     * 检测是否安装包名
     *
     * @param mContext
     * @return
     */
    public static boolean isAppInstalled(Context mContext, String packageName) {
        PackageManager packageManager = mContext.getPackageManager();

        try {
            // Only NameNotFoundException is taken to mean the package is not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
