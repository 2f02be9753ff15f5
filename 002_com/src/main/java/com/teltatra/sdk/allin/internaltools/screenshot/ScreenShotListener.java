/*
 * Receives a screenshot's file path, or null when none is known.
 */
package com.teltatra.sdk.allin.internaltools.screenshot;

public interface ScreenShotListener {
    void onShot(String data);
}
