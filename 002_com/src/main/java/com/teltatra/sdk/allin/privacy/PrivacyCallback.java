/*
 * Turns a consent answer into the privacy/showPrivacy callback to the game through
 * BaseWrapperManager, using one shared instance.
 */
package com.teltatra.sdk.allin.privacy;

import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

/**
 * Tells the game the user's consent answer: privacy/showPrivacy, code 1 agreed, 0 refused.
 */
public class PrivacyCallback {

    private static final PrivacyCallback sInstance = new PrivacyCallback();

    public static PrivacyCallback getInstance() {
        return sInstance;
    }

    private PrivacyCallback() {
    }

    public void privacyCallback(int code, String msg) {
        JSONObject data = new JSONObject();
        // Any code other than 1, not only 0, reports agree as false.
        KwaiJSON.put(data, "agree", code == 1);
        BaseWrapperManager.getInstance().wrapperCallback("privacy", "showPrivacy", code, msg, data);
    }
}
