/*
 * Static, synchronized record of the link's connected time, fed by onLinkEventConnectStateChanged.
 * A change to STATE_CONNECTED opens a span. Any other state closes the open span and adds its
 * length to the total.
 */
package com.kwai.chat.kwailink.alive;

import android.os.SystemClock;

import com.kwai.chat.kwailink.log.KLogKlink;

/**
 * Watches how long the link stays connected: the time of the last change to connected and the
 * total connected time.
 */
public class AliveMonitor {

    private static final String TAG = "AliveMonitor";
    /** The service's state value for a connected link. */
    public static final int STATE_CONNECTED = 2;

    /**
     * -1 while not connected; otherwise the elapsedRealtime at which the current span began.
     */
    private static long sConnectedSince = -1;
    private static long sConnectedTotal;

    private AliveMonitor() {
    }

    public static synchronized void onLinkEventConnectStateChanged(int oldState, int newState) {
        // elapsedRealtime keeps counting through deep sleep and does not jump when the wall clock
        // is changed.
        long now = SystemClock.elapsedRealtime();
        // Repeated connected events do not restart the span, and repeated non-connected events add
        // nothing.
        if (newState == STATE_CONNECTED && sConnectedSince < 0) {
            sConnectedSince = now;
        } else if (newState != STATE_CONNECTED && sConnectedSince >= 0) {
            // For example, connected at 1000 and dropped at 4000 adds 3000. Reconnected at 5000,
            // getConnectedTime at 6000 then gives 4000.
            sConnectedTotal += now - sConnectedSince;
            sConnectedSince = -1;
        }
        KLogKlink.i(TAG, "connect state " + oldState + " -> " + newState + ", connected total=" + getConnectedTime());
    }

    public static synchronized boolean isConnected() {
        return sConnectedSince >= 0;
    }

    /** Total connected time in ms, including the current connection. */
    public static synchronized long getConnectedTime() {
        return sConnectedTotal + (sConnectedSince >= 0 ? SystemClock.elapsedRealtime() - sConnectedSince : 0);
    }
}
