/*
 * Receives the broadcast raised for a due local notification and hands its stored fields to
 * NotificationHelper.
 */
package com.teltatra.sdk.allin.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the alarm of a scheduled local notification and shows it.
 */
public class AllinNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_NAME = "com.teltatra.sdk.allin.push.local.ACTION_LOCAL_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with no intent, are ignored.
        if (intent == null || !ACTION_NAME.equals(intent.getAction())) {
            return;
        }
        // A missing string extra comes through as null, and a missing pushId as 0.
        NotificationHelper.showNotification(context, intent.getStringExtra("title"), intent.getStringExtra("body"),
                intent.getStringExtra("payload"), intent.getIntExtra("pushId", 0));
    }
}
