/*
 * Turns scheduled local notifications into AlarmManager alarms, and later into posted system
 * notifications. addNotification packs title, body, pushId and payload into a broadcast intent for
 * AllinNotificationReceiver and registers it with the push id as request code, so the id
 * identifies the alarm. cancel rebuilds the same intent without extras to find and remove that
 * alarm. showNotification reports the arrival and then posts a notification whose tap opens
 * LocalNotificationTransitActivity with the payload and id. Scheduling and cancelling take their
 * context from the game activity held by ActivityStackManager.
 */
package com.teltatra.sdk.allin.push.local;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {

    public static void addNotification(int id,
                                       String title,
                                       String content,
                                       String payLoad,
                                       long timestamp,
                                       long interval) {
        // If no game activity is held, the Intent constructor below throws.
        Context context = ActivityStackManager.getInstance().getGameActivity();

        Intent intentAlarm = new Intent(context, AllinNotificationReceiver.class);
        intentAlarm.setAction(AllinNotificationReceiver.ACTION_NAME);
        intentAlarm.putExtra("title", title);
        intentAlarm.putExtra("body", content);
        intentAlarm.putExtra("pushId", id);
        // An empty payload is left out, so the receiver gets no payload extra rather than an empty
        // one.
        if (!TextUtils.isEmpty(payLoad)) {
            intentAlarm.putExtra("payload", payLoad);
        }
        // FLAG_UPDATE_CURRENT makes a second schedule with the same id overwrite the stored
        // extras; FLAG_IMMUTABLE is added on Android 12 and later, where a mutability flag is
        // required.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // AlarmManager replaces an existing alarm whose PendingIntent matches, so scheduling an id
        // again replaces its earlier alarm instead of adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, id, intentAlarm, flags);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (interval != 0) {
            Flog.d("LocalPushImpl", "start repeat, firstTime = " + translate(timestamp) + ", interval = " + interval);
            // Repeating alarms are delivered inexactly on Android 4.4 and later, so firings may
            // drift from the computed times.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, timestamp, interval, broadcast);
        } else {
            Flog.d("LocalPushImpl", "start single, firstTime = " + translate(timestamp) + ", build sdk = " + Build.VERSION.SDK_INT);
            // On Android 12 and later an exact alarm needs the exact-alarm permission, and without
            // it the inexact setAndAllowWhileIdle is used. Android 6 to 11 use exact while-idle
            // alarms, and older versions use plain setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && alarm.canScheduleExactAlarms()) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, broadcast);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, broadcast);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp, broadcast);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP, timestamp, broadcast);
            }
        }
    }

    /**
     * Formats in the device's default time zone; used only for log output.
     */
    private static String translate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Each id is cancelled on its own; an empty array does nothing.
     */
    public static void cancel(int[] ids) {
        for (int id : ids) {
            cancelNotification(id);
        }
    }

    private static void cancelNotification(int id) {
        Context context = ActivityStackManager.getInstance().getGameActivity();
        // Extras take no part in PendingIntent matching, so the same receiver, action and request
        // code find the alarm that addNotification set.
        Intent intentAlarm = new Intent(context, AllinNotificationReceiver.class);
        intentAlarm.setAction(AllinNotificationReceiver.ACTION_NAME);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent br = PendingIntent.getBroadcast(context, id, intentAlarm, flags);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(br);
    }

    /**
     * The arrival is reported even when the game is in the foreground, where no notification is
     * shown.
     */
    public static void showNotification(Context context, String title, String body, String payload, int id) {
        Flog.d("LocalPushImpl", "notification arrive, time = " + translate(System.currentTimeMillis()) + ", id = " + id);
        //上报触达
        LocalPushImpl.getInstance().reportArrive(id);
        //判断是否处于前台,处于前台则不显示通知,否则自己拉起通知页
        if (ActivityStackManager.getInstance().isForeground()) {
            return;
        }
        // If building the PendingIntent fails, the notification is still posted, only without a
        // tap action.
        PendingIntent contentIntent = null;
        try {
            Intent intent = new Intent(context, LocalNotificationTransitActivity.class);
            intent.putExtra("payload", payload);
            intent.putExtra("pushId", id);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The request code is the push id, so each notification keeps its own extras.
            contentIntent = PendingIntent.getActivity(
                    context,
                    id,
                    intent,
                    flags);

        } catch (Exception e) {
            Flog.e("NotificationHelper", e.getMessage());
        }
        // On Android 8 and later, a channel keyed by the package name is created before each post;
        // creating an existing channel id keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), "notification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }
            notificationManager.createNotificationChannel(channel);
            int icon = getIcon(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(icon)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            // Notifying with the push id replaces a still-visible notification that has the same
            // id.
            notificationManager.notify(id, builder.build());
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            int icon = getIcon(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(icon)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            manager.notify(id, builder.build());
        }
    }

    /**
     * Falls back to the bundled default drawable only when the package info cannot be found;
     * otherwise the application icon is used.
     */
    public static int getIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ResUtil.getDrawable(context.getApplicationContext(), "allin_teltatra_local_notification_default");
        }
        return appInfo.icon;
    }
}
