/*
 * Fans link events out to every LinkEventListener added here. The listeners sit in a
 * CopyOnWriteArraySet, so a listener can be added or removed while an event is being dispatched;
 * each dispatch walks a snapshot, and adding the same listener twice keeps one entry. Callbacks
 * run on the caller's thread; for state changes that is ClientLinkEventCallback's executor.
 */
package com.kwai.chat.kwailink.client;

import com.kwai.chat.kwailink.alive.AliveMonitor;
import com.kwai.chat.kwailink.tag.TagManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 路由 LinkEvent
 */
public class LinkEventRouter {

    private static final Set<LinkEventListener> listeners = new CopyOnWriteArraySet<>();

    public static void setLinkEventListener(LinkEventListener listener) {
        listeners.add(listener);
    }

    public static void unsetLinkEventListener(LinkEventListener listener) {
        listeners.remove(listener);
    }

    public static void onLinkEventGetServiceToken() {
        // This event goes only to the KwaiLinkClient singleton, never to the registered listeners.
        KwaiLinkClient.getInstance().onLinkEventGetServiceToken();
    }

    public static void onLinkEventInvalidPacket() {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventInvalidPacket();
        }
    }

    public static void onLinkEventConnectStateChanged(int oldState, int newState) {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventConnectStateChanged(oldState, newState);
        }
        // AliveMonitor and TagManager are notified after all listeners, in this order, on every
        // state change.
        AliveMonitor.onLinkEventConnectStateChanged(oldState, newState);
        TagManager.onLinkEventConnectStateChanged(oldState, newState);
    }

    public static void onLinkEventInvalidServiceToken() {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventInvalidServiceToken();
        }
    }

    public static void onLinkEventRelogin(int code, String msg) {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventRelogin(code, msg);
        }
    }

    public static void onLinkEventIgnoreActionDueToLogoff() {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventIgnoreActionDueToLogoff();
        }
    }

    public static void onLinkEventAppIdUpdated(int appId) {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventAppIdUpdated(appId);
        }
    }

    public static void onLinkEventLogoff() {
        for (LinkEventListener listener : listeners) {
            listener.onLinkEventLogoff();
        }
    }
}
