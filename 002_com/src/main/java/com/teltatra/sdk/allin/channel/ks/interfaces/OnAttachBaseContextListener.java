/*
 * Single-method callback that receives one result passed as a JSON string.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

public interface OnAttachBaseContextListener {
    void onResult(String json);
}
