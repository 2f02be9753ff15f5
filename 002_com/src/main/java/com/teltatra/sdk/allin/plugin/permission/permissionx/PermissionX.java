/*
 * Static entry points and checks for the permission library. init wraps an activity or fragment in
 * a PermissionMediator. isGranted answers whether one permission is held, and isPermissionDeclared
 * checks the app's manifest. The notification permission is checked through NotificationUtil
 * rather than through checkSelfPermission.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.permissionx.utils.NotificationUtil;

/**
 * Utility class of PermissionX.
 */
public class PermissionX {
    private static final String TAG = AllinPermission.TAG;
    /**
     * PermissionX 的权限定义列表
     */
    public static final class permission {
        /**
         * Same value as the platform's Manifest.permission.POST_NOTIFICATIONS, exposed by this
         * class.
         */
        public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    }

    public static PermissionMediator init(Activity activity) {
        return new PermissionMediator(activity);
    }

    public static PermissionMediator init(Fragment fragment) {
        return new PermissionMediator(fragment);
    }

    /**
     * A null context gives false; below API 23 every permission counts as granted, since runtime
     * grants start there.
     */
    public static boolean isGranted(Context context, String permission) {
        if (context == null)
            return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Manifest.permission.POST_NOTIFICATIONS可能会存在低版本上使用
            if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
                return areNotificationsEnabled(context);
            } else {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return true;
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationUtil.areNotificationsEnabled(context);
    }

    /**
     * 判断权限申请是否已经配置在AndroidManifest中
     */
    public static boolean isPermissionDeclared(Context context, String permission) {
        if (context == null) {
            Flog.e(TAG, "isPermissionDeclared, context cannot be null");
            return false;
        }

        if (TextUtils.isEmpty(permission)) {
            Flog.e(TAG, "isPermissionDeclared, permission is empty");
            return false;
        }

        // Reads the app's own requested-permission list; if the package lookup fails, packageInfo
        // stays null and the result is false.
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String[] requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
        // Uses an exact string match; a null or empty list means the permission is not declared.
        if (requestedPermissions != null && requestedPermissions.length > 0) {
            for (String per : requestedPermissions) {
                if (permission.equals(per)) {
                    return true;
                }
            }
        }

        return false;
    }
}
