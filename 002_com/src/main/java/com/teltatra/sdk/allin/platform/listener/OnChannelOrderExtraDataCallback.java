/*
 * Callback that delivers channel order extra data as a string-to-string map.
 */
package com.teltatra.sdk.allin.platform.listener;

import java.util.Map;

public interface OnChannelOrderExtraDataCallback {
    void onResult(Map<String, String> result);
}
