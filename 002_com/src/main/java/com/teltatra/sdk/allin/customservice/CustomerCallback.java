/*
 * Singleton that passes the customer service's unread-feedback notice on to the game through
 * BaseWrapperManager.
 */
package com.teltatra.sdk.allin.customservice;

import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

/**
 * Tells the game of the customer service's news: customService/onCustomFeedbackHasNew
 * {"unreadCount"}.
 */
public class CustomerCallback {

    private static final CustomerCallback sInstance = new CustomerCallback();

    public static CustomerCallback getInstance() {
        return sInstance;
    }

    private CustomerCallback() {
    }

    public void unreadCountCallback(JSONObject data) {
        // Always sent with code 1 and an empty message. data goes out unchanged, so the caller
        // must already have put unreadCount in it.
        BaseWrapperManager.getInstance().wrapperCallback("customService", "onCustomFeedbackHasNew", 1, "", data);
    }
}
