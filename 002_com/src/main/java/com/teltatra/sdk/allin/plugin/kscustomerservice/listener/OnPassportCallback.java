package com.teltatra.sdk.allin.plugin.kscustomerservice.listener;

/**
 * Called on the UI thread once the passport request has finished (fetched or cached).
 */
public interface OnPassportCallback {
    void onFinish();
}
