/*
 * Callbacks a link client implements to hear of connection events, one method per kind of event.
 */
package com.kwai.chat.kwailink.client;

/**
 * Events of the link connection.
 */
public interface LinkEventListener {
    void onLinkEventInvalidPacket();

    void onLinkEventConnectStateChanged(int oldState, int newState);

    void onLinkEventInvalidServiceToken();

    void onLinkEventRelogin(int code, String msg);

    void onLinkEventIgnoreActionDueToLogoff();

    void onLinkEventAppIdUpdated(int appId);

    void onLinkEventLogoff();
}
