// Stand-in for the China Unicom one-tap login SDK (com.sdk.mobile): answers an access code at once.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;

import org.json.JSONObject;

public class OauthManager {
    private static final OauthManager INSTANCE = new OauthManager();

    public static OauthManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignores the timeout and makes no carrier network request, unlike the carrier SDK.
     */
    public void getAuthoriseCode(int timeout, CallBack<Object> callBack) {
        JSONObject response = new JSONObject();
        try {
            response.put("accessCode", "cucc-code-" + SDKManager.getAppId());
        } catch (Exception ignored) {
        }
        callBack.onSuccess(0, "success", 0, response.toString(), "seq-auth");
    }
}
