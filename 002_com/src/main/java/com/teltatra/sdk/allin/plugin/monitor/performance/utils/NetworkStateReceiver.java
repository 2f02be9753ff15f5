/*
 * Listens for connectivity broadcasts and asks the PerformanceManager singleton to refresh its
 * signal level each time one arrives.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.teltatra.sdk.allin.plugin.monitor.performance.PerformanceManager;

/**
 * Refreshes the signal level kept for network reports whenever connectivity changes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and every other action fall through, so registering this receiver for more
        // actions would not cause extra refreshes.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            PerformanceManager.get().updateSignalLevel();
        }
    }
}
