/*
 * Keeps the app alive while it is in the background by polling its activity state every 500 ms on
 * a main-thread Handler. When the app is in the background, the service promotes itself to
 * foreground with notification id 531. When the app returns to the front, it drops foreground and
 * removes that notification. When no top activity remains, it stops itself. onDestroy removes the
 * pending poll.
 */
package com.teltatra.sdk.allin.comp.keep_alive;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.comp.keep_alive.notification.AllinKeepALiveNotificationManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;

public class AllinForegroundService extends Service {

    private static final String TAG = "AllinForegroundService";

    private Handler handler;

    private Runnable runnable;

    /**
     * Prevents startForeground from being called again on every background poll; it is set before
     * the attempt, so a failed start is not retried.
     */
    private boolean isForeground = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Flog.d(TAG, "onCreate");
        AllinKeepALiveNotificationManager.getInstance().createNotificationChannel(this);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (ActivityStackManager.getInstance().getTopActivity() == null) {
                    //since game is closed, then close service
                    stopSelf();
                    return;
                }
                if (!ActivityStackManager.getInstance().isForeground()) {
                    if (!isForeground) {
                        startForegroundService();
                    }
                } else {
                    stopForegroundService();
                }
                // Rescheduling happens only when a top activity exists, so stopSelf ends the loop.
                handler.postDelayed(runnable, 500);
            }
        };
        handler.post(runnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Flog.d(TAG, "onStartCommand");
        // If the system kills the service it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Flog.d(TAG, "onDestroy");
        handler.removeCallbacks(runnable);
        stopForegroundService();
        super.onDestroy();
    }


    private void startForegroundService() {
        try {
            isForeground = true;
            startForeground(531, AllinKeepALiveNotificationManager.getInstance().getForegroundNotification(this));
            AllinKeepALiveNotificationManager.getInstance().updateNotification(this);
        } catch (Exception ex) {
            Flog.d(TAG, "startForeground failed:" + ex.getMessage());
        }
    }

    private void stopForegroundService() {
        isForeground = false;
        // true removes the notification along with the foreground state.
        stopForeground(true);
    }
}
