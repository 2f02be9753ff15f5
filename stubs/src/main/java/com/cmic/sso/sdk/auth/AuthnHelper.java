// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso.sdk): answers a masked number and
// a token at once, as a sign-in SDK that always succeeds.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public class AuthnHelper {
    public static final String MASKED_PHONE = "138****5678";
    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /**
     * Returns the fixed masked number without asking the network; appKey is ignored.
     */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 103000);
            result.put("desc", "success");
            result.put("securityphone", MASKED_PHONE);
        } catch (Exception ignored) {
        }
        listener.onGetTokenComplete(result);
    }

    /**
     * No consent page opens and appKey is ignored; the token comes back at once, with no user
     * confirmation.
     */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 103000);
            result.put("desc", "success");
            result.put("token", "cmcc-token-" + appId);
        } catch (Exception ignored) {
        }
        listener.onGetTokenComplete(result);
    }
}
