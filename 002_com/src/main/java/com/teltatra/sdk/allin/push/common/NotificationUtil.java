/*
 * Helpers shared by the push plugins: reading whether the app may post notifications, sending the
 * user to the page that changes this, and reporting a notification action to the game through
 * BaseWrapperManager.
 */
package com.teltatra.sdk.allin.push.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

/**
 * Notification switch of the app, its settings page, and the game's notification callback.
 */
public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    public static boolean areNotificationsEnabled(Context context) {
        // Reflects the user's switch for the whole app, not for any single channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings (the app details page on old systems).
     */
    public static void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed because context may be an Application or a service rather than an activity, and
        // starting an activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Flog.e(TAG, "openNotification failed", e);
        }
    }

    /**
     * Tells the game: push/onNotificationCallback {"action", "payload"}.
     */
    public static void onNotificationCallback(PushConstants.PushAction action, String payload) {
        JSONObject data = new JSONObject();
        KwaiJSON.put(data, "action", action.value);
        KwaiJSON.put(data, "payload", payload);
        // The code is always 1 and the message is empty; for a click with payload p, the data is
        // {"action":"click","payload":p}.
        BaseWrapperManager.getInstance().wrapperCallback("push", "onNotificationCallback", 1, "", data);
    }
}
