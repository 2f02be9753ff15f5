/*
 * Fans push-notifier callbacks out to every PushNotifierListener added here. The listeners sit in
 * a copy-on-write set, so registering or removing one during dispatch is allowed, and each
 * dispatch walks a snapshot. Callbacks run on the caller's thread, which for broadcasts is the
 * receiver's executor.
 */
package com.kwai.chat.kwailink.client;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushNotifierRouter {

    private static final Set<PushNotifierListener> listeners = new CopyOnWriteArraySet<>();

    public static void setPushNotifierListener(PushNotifierListener listener) {
        listeners.add(listener);
    }

    public static void unsetPushNotifierListener(PushNotifierListener listener) {
        listeners.remove(listener);
    }

    public static void onUploadLog(String extraData) {
        for (PushNotifierListener listener : listeners) {
            listener.onUploadLog(extraData);
        }
    }

    public static void onOtherPushNotifierData(String action, String extraData) {
        for (PushNotifierListener listener : listeners) {
            listener.onOtherPushNotifierData(action, extraData);
        }
    }
}
