/*
 * A single shared instance copies the caller's map into a request body and posts it through the
 * HTTP helper's SensitiveRequest interface to the given host. The answer reaches the listener in
 * both cases: the server's result, error_msg and raw JSON on a response, or the exception's code
 * and message with no JSON on failure.
 */
package com.teltatra.sdk.allin.plugin.sensitive;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.sensitive.listener.CheckSensitiveListener;
import com.teltatra.sdk.allin.plugin.sensitive.model.CheckSensitiveResponse;
import com.teltatra.sdk.allin.plugin.sensitive.request.SensitiveRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the game's text to the game host's sensitive-word check and hands the answer back.
 */
public class SensitiveManager {
    private static final String TAG = "SensitiveManager";
    private static final SensitiveManager INS = new SensitiveManager();

    private SensitiveManager() {
    }

    public static SensitiveManager getIns() {
        return INS;
    }

    public void checkSensitiveWordsImpl(Map<String, Object> params, final CheckSensitiveListener listener,
                                        String host, String gameId, String appId) {
        // Null values cannot travel in the body; they are dropped.
        Map<String, Object> body = new HashMap<>();
        // A null map sends an empty body.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        }
        KwaiHttp.ins().create(SensitiveRequest.class)
                .checkSensitiveWords(host, appId, gameId, body)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt and optString read missing fields as 0 and an empty string. The
                        // full response string is kept for the caller to parse the word results.
                        listener.onResult(new CheckSensitiveResponse(response.optInt("result"),
                                response.optString("error_msg"), response.toString()));
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        // Network errors are logged and still passed on, so the listener is the
                        // caller's only signal either way.
                        Flog.e(TAG, "checkSensitiveWords failed: " + e.getMessage());
                        listener.onResult(new CheckSensitiveResponse(e.getErrorCode(), e.getMessage(), null));
                    }
                });
    }
}
