/*
 * Builds the ongoing notification that a keep-alive foreground service shows, taking title, text,
 * icon name and progress state from one shared AllinNotificationEntity. Callers create the channel
 * with createNotificationChannel on Android 8.0 and later and set the entity. They then call
 * getForegroundNotification to get a notification for starting the service, or updateNotification
 * to post it again with new content. Tapping the notification opens the game activity that
 * ActivityStackManager reports. From Android 8.0 the platform Notification.Builder is used, and
 * below it NotificationCompat.Builder; both use the channel id built from the package name plus
 * "_download_service".
 */
package com.teltatra.sdk.allin.comp.keep_alive.notification;

import android.app.Notification;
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

/**
 * 页面保活服务通知管理
 */
public class AllinKeepALiveNotificationManager {

  /**
   * Created eagerly at class load; the constructor is still public, so other instances with their
   * own entity can exist.
   */
  private static final AllinKeepALiveNotificationManager sInstance =
    new AllinKeepALiveNotificationManager();

  /**
   * Every field of the built notification comes from here; setNotificationEntity replaces it, and
   * getForegroundNotification recreates a default one if it is null.
   */
  private AllinNotificationEntity mEntity;
  private Notification.Builder mNotificationBuilder;
  private NotificationCompat.Builder mNotificationLowBuilder;
  public AllinKeepALiveNotificationManager() {
    this.mEntity = new AllinNotificationEntity();
  }

  public static AllinKeepALiveNotificationManager getInstance() {
    return sInstance;
  }

  public Notification getForegroundNotification(Context context) {
    if (mEntity == null) {
      mEntity = new AllinNotificationEntity();
    }
    // The game activity must be non-null here, or getClass throws; through updateNotification that
    // exception is caught and only logged.
    Intent intent = new Intent(context,
      ActivityStackManager.getInstance().getGameActivity().getClass());
    // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and refresh one
    // PendingIntent; from Android 12 a mutability flag is required, so FLAG_IMMUTABLE is added
    // there.
    PendingIntent pendingIntent = PendingIntent.getActivity(context,
      0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        : PendingIntent.FLAG_UPDATE_CURRENT);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mNotificationBuilder = new Notification.Builder(context,
        context.getPackageName() + "_download_service")
        .setContentTitle(mEntity.getTitle())
        .setContentText(mEntity.getContent())
        .setSmallIcon(getIcon(context, mEntity.getIcon()))
        .setContentIntent(pendingIntent)
        .setOnlyAlertOnce(true)
        .setOngoing(true);
      // No progress clears the bar; complete clears it and lets the update alert again;
      // indeterminate shows a spinner; otherwise a 0 to 100 bar, e.g. progress 42 shows 42 of 100,
      // and a value outside that range sets no bar.
      if (!mEntity.isShowProgress()) {
        mNotificationBuilder.setProgress(0, 0, false);
      } else {
        if (mEntity.isComplete()) {
          mNotificationBuilder.setOnlyAlertOnce(false);
          mNotificationBuilder.setProgress(0, 0, false);
        } else if (mEntity.isIndeterminate()) {
          mNotificationBuilder.setProgress(0, 0, true);
        } else {
          if (mEntity.getProgress() >= 0 && mEntity.getProgress() <= 100) {
            mNotificationBuilder.setProgress(100, mEntity.getProgress(), false);
          }
        }
      }
      // Android 12 may delay a foreground service notification; FOREGROUND_SERVICE_IMMEDIATE asks
      // for it to be shown at once.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        mNotificationBuilder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
      }
      return mNotificationBuilder.build();
    } else {
      mNotificationLowBuilder = new NotificationCompat.Builder(context,
        context.getPackageName() + "_download_service")
        .setContentTitle(mEntity.getTitle())
        .setContentText(mEntity.getContent())
        .setSmallIcon(getIcon(context, mEntity.getIcon()))
        .setContentIntent(pendingIntent)
        .setOnlyAlertOnce(true)
        .setOngoing(true);
      if (!mEntity.isShowProgress()) {
        mNotificationLowBuilder.setProgress(0, 0, false);
      } else {
        if (mEntity.isComplete()) {
          mNotificationLowBuilder.setOnlyAlertOnce(false);
          mNotificationLowBuilder.setProgress(0, 0, false);
        } else if (mEntity.isIndeterminate()) {
          mNotificationLowBuilder.setProgress(0, 0, true);
        } else {
          mNotificationLowBuilder.setProgress(100, mEntity.getProgress(), false);
        }
      }
      return mNotificationLowBuilder.build();
    }
  }

  public void setNotificationEntity(AllinNotificationEntity e) {
    this.mEntity = e;
  }

  /**
   * Only drops the cached builders; a notification already posted stays visible.
   */
  public void cancelNotification() {
    if (mNotificationBuilder != null) {
      this.mNotificationBuilder = null;
    }
    if (mNotificationLowBuilder != null) {
      this.mNotificationLowBuilder = null;
    }
  }

  /**
   * 创建通知渠道 （8.0以上）
   * @param context context
   */
  public void createNotificationChannel(Context context) {
    // Channels exist only from API 26; the id must equal the one given to both builders, or posts
    // on 8.0 and later have no channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
        context.getPackageName() + "_download_service",
        "Foreground Service Channel",
        NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager manager = context.getSystemService(NotificationManager.class);
      if (manager != null) {
        manager.createNotificationChannel(channel);
      }
    }
  }

  public void updateNotification(Context context) {
    try {
      NotificationManager manager = (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE);
      // The fixed id 531 makes each call replace the notification posted earlier with that id; any
      // failure, including one while building, is only logged.
      manager.notify(531, getForegroundNotification(context));
    } catch (Exception e) {
      Flog.d("AllinKeepALiveNotificationManager", "update error: " + e.getMessage());
    }
  }

  /**
   * Falls back to the app's own icon, and if the package lookup fails, to the drawable that
   * ResUtil finds under the name below.
   */
  private static int getIcon(Context context) {
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().
        getApplicationInfo(context.getPackageName(), 0);
      return applicationInfo.icon;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return ResUtil.getDrawable(context.getApplicationContext(),
        "allin_teltatra_download_notification_default");
    }
  }

  /**
   * Tries the named drawable first; an empty name, an id of 0 or any exception falls back to the
   * app icon.
   */
  private static int getIcon(Context context, String iconName) {
    if (TextUtils.isEmpty(iconName)) {
      return getIcon(context);
    }
    try {
      int id = ResUtil.getDrawable(context, iconName);
      return id == 0 ? getIcon(context) : id;
    } catch (Exception e) {
      Flog.e("AllinKeepALiveNotificationManager", "getIconError: " + e.getMessage());
      return getIcon(context);
    }
  }
}
