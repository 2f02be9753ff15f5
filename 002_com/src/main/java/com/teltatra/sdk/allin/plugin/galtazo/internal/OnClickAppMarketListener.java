/*
 * The pressed button arrives as the int type, with any extra values in params.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal;

import java.util.Map;

/**
 * Told which button of the app-market rating dialog the player pressed.
 */
public interface OnClickAppMarketListener {
    void onClick(int type, Map<String, Object> params);
}
