/*
 * Receives push notifier data: log upload requests, and other actions with their extra data.
 */
package com.kwai.chat.kwailink.client;


/**
 * A listener of the link client.
 */
public interface PushNotifierListener {
    void onUploadLog(String extraData);

    void onOtherPushNotifierData(String action, String extraData);
}
