/*
 * Says whether to explain a permission before asking; always false below API 23, where permissions
 * are not requested at run time.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.os.Build;

/**
 * 权限工具
 */
public final class DHPermissionUtils {
    private DHPermissionUtils() {
    }

    public static boolean shouldShowPermissionRational(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
