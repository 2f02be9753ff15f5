// Stand-in for the payment app's auth SDK (com.alipay.sdk.app.AuthTask): answers a successful
// authorisation with an auth code for the app id in the auth info.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * Unlike the real SDK, no authorisation page opens and the call does not wait for the user;
     * showLoading is ignored.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String appId = "";
        if (authInfo != null) {
            for (String pair : authInfo.split("&")) {
                if (pair.startsWith("app_id=")) {
                    appId = pair.substring("app_id=".length());
                }
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=\"true\"&result_code=\"200\"&app_id=\"" + appId
                + "\"&auth_code=\"auth-" + appId + "\"");
        return result;
    }
}
