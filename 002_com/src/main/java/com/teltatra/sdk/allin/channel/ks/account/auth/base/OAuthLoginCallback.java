/*
 * Callback carrying a JSON payload on success, or an error code and message on failure.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.base;

import org.json.JSONObject;

public interface OAuthLoginCallback {
    void success(JSONObject data);

    void failed(int errCode, String errMsg);
}
