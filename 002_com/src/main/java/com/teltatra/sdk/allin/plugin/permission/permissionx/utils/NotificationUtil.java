/*
 * Reports whether app notifications are switched on, asking NotificationManager where the platform
 * allows it.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the player allows the app's notifications.
 */
public class NotificationUtil {

    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            // A null context counts as notifications disabled.
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager != null && manager.areNotificationsEnabled();
        }
        // Before Android N there is no such query, so notifications are assumed to be enabled.
        return true;
    }
}
