/*
 * Holds the logged-in user's ids from the login JSON, accepting either the game_* keys or the
 * camel-case ones. It can write the user back out under the camel-case names, keeping every other
 * key.
 */
package com.teltatra.sdk.allin.core.data;

import android.text.TextUtils;

import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The logged-in user, parsed from the login result JSON (game_id, game_token, ...).
 */
public class AllinSDKUserData {
    private String sdkUserId = "";
    private String sdkToken = "";
    private String uid = "";
    private JSONObject loginJSON = new JSONObject();

    /**
     * Reads the login response keys; unknown keys are kept and given back by toJSON.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Keeps a reference to the caller's object, so later changes to that object show up in
        // toJSON.
        loginJSON = json;
        // game_id wins over sdkUserId, and the id is empty when neither key exists. For example,
        // {"sdkUserId":"7"} gives "7", while {"game_id":"5","sdkUserId":"7"} gives "5".
        sdkUserId = json.optString("game_id", json.optString("sdkUserId", ""));
        sdkToken = json.optString("game_token", json.optString("sdkToken", ""));
        uid = json.optString("uid", json.optString("user_id", ""));
    }

    public String getSdkUserId() {
        return TextUtils.isEmpty(sdkUserId) ? "" : sdkUserId;
    }

    public String getSdkToken() {
        return TextUtils.isEmpty(sdkToken) ? "" : sdkToken;
    }

    public String getUid() {
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    /**
     * The login keys other than game_id/game_token, plus sdkUserId and sdkToken.
     */
    public JSONObject toJSON() {
        // Example: {"game_id":"5","uid":"9"} gives {"uid":"9","sdkUserId":"5","sdkToken":""}.
        JSONObject result = new JSONObject();
        Iterator<String> keys = loginJSON.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("game_id".equals(key) || "game_token".equals(key)) {
                continue;
            }
            KwaiJSON.put(result, key, loginJSON.opt(key));
        }
        // Written after the copy, so these replace any sdkUserId or sdkToken key that came from
        // the login JSON.
        KwaiJSON.put(result, "sdkUserId", getSdkUserId());
        KwaiJSON.put(result, "sdkToken", getSdkToken());
        return result;
    }
}
