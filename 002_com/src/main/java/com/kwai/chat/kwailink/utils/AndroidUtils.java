/*
 * Derives the app-specific broadcast permission name and registers receivers without ever
 * throwing, choosing the API form by SDK level.
 */
package com.kwai.chat.kwailink.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.kwai.chat.kwailink.log.KLogKlink;

/**
 * Android helpers of the link client.
 */
public class AndroidUtils {

    private static final String TAG = "AndroidUtils";

    private AndroidUtils() {
    }

    /** The permission that guards the link's broadcasts: the app's own. */
    public static String getBroadcastPermissionName(Context context) {
        // Prefixed with the package name, so each app using the client gets its own permission.
        return context.getPackageName() + ".permission.KWAI_LINK_BROADCAST";
    }

    /** Registers the receiver for the app's own broadcasts; a failure is logged, not thrown. */
    public static void registerReceiverWithoutException(Context context, BroadcastReceiver receiver,
            IntentFilter filter, String permission) {
        try {
            // From Android 13 the receiver is registered as not exported, so other apps cannot
            // send to it; older versions rely on the permission alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter, permission, null);
            }
        } catch (Exception e) {
            KLogKlink.e(TAG, "registerReceiver failed, e=" + e);
        }
    }
}
