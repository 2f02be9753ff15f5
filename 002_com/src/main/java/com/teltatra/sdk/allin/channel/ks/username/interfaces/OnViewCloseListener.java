/*
 * A single callback, notified when a view is closed.
 */
package com.teltatra.sdk.allin.channel.ks.username.interfaces;

public interface OnViewCloseListener {
    void onClose();
}
