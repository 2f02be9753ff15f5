// Stand-in for the China Unicom one-tap login SDK (com.sdk.mobile): login answers a masked number
// and an access code at once.
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;

import org.json.JSONObject;

public class UiOauthManager {
    private static final UiOauthManager INSTANCE = new UiOauthManager();

    public static UiOauthManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignores the timeout and makes no carrier network request, unlike the carrier SDK.
     */
    public void login(int timeout, CallBack<Object> callBack) {
        JSONObject response = new JSONObject();
        try {
            response.put("fakeMobile", "131****5678");
            response.put("accessCode", "cucc-code-" + SDKManager.getAppId());
        } catch (Exception ignored) {
        }
        callBack.onSuccess(0, "success", 0, response.toString(), "seq-login");
    }
}
