/*
 * Offers received packets through two routes. One is a process-wide callback that can be installed
 * or replaced at any time; the other is an app-local broadcast carrying the packet and its send
 * time. Each route answers whether the packet was handed off and never throws, so a caller can try
 * one and fall back to the other.
 */
package com.kwai.chat.kwailink.session;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.kwai.chat.kwailink.base.KwaiLinkGlobal;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.log.KLogKlink;

/**
 * Hands received packets to the app: through the client's remote callback when one is
 * registered, or by an app-local broadcast that the client's receiver routes.
 */
public class PacketDispatcher {

    private static final String TAG = "PacketDispatcher";
    public static final String ACTION_DISPATCH_MSG = "com.kwai.chat.kwailink.ACTION_DISPATCH_MSG";

    /** The client's in-process or binder callback. */
    public interface RemoteCallback {
        boolean onPacketReceived(PacketData packet);
    }

    /**
     * Volatile, so a callback set on one thread is seen by dispatching threads. The dispatch
     * method reads it once into a local, so a concurrent reset to null cannot fall between the
     * check and the call.
     */
    private static volatile RemoteCallback sRemoteCallback;

    private PacketDispatcher() {
    }

    public static void setRemoteCallback(RemoteCallback callback) {
        sRemoteCallback = callback;
    }

    public static boolean deliveryPacketByRemoteCallback(PacketData packet) {
        RemoteCallback callback = sRemoteCallback;
        try {
            // False when no callback is set, when it declines the packet, or when it throws.
            return callback != null && callback.onPacketReceived(packet);
        } catch (Exception e) {
            KLogKlink.e(TAG, "remote callback failed, e=" + e);
            return false;
        }
    }

    public static boolean deliveryPacketByBroadcast(PacketData packet) {
        Context context = KwaiLinkGlobal.getContext();
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(ACTION_DISPATCH_MSG);
            // Limits the broadcast to receivers in this app's package.
            intent.setPackage(context.getPackageName());
            intent.putExtra("extra_dispatch_msg", packet);
            // Elapsed-realtime ms at send, so a receiver can measure the delivery delay on the
            // same clock.
            intent.putExtra("extra_act_time", SystemClock.elapsedRealtime());
            // True means only that the broadcast was sent, not that any receiver got it.
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            KLogKlink.e(TAG, "broadcast failed, e=" + e);
            return false;
        }
    }
}
