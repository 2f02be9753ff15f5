/*
 * Sends the guest login request through KwaiHttp's TouristLoginRequest proxy, using the game host
 * and the app ID. It forwards the JSON reply or the network error to the caller's
 * OAuthLoginCallback. A null callback still lets the request run, but its result is dropped.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist.models;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.contracts.TouristLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.request.TouristLoginRequest;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import org.json.JSONObject;

/**
 * 游客登录网络请求
 */
public class TouristLoginModel implements TouristLoginContract.Model {


    private static final String TAG = "TouristLoginModel";

    @Override
    public void touristLogin(OAuthLoginCallback callback) {
        Flog.d(TAG, "start request tourist login");
        KwaiHttp.ins()
            .create(TouristLoginRequest.class)
            .touristLogin(ConstantHOST.getHostGame(), KSApiProxy.getAppID())
            .subscribe(
                new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject loginJSON) {
                        Flog.d(TAG, "touristLogin success: " + loginJSON.toString());
                        // Only transport success reaches here, and the reply's own result field is
                        // not checked, so the presenter must interpret it.
                        if (callback != null) {
                            callback.success(loginJSON);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(TAG, "touristLogin failed: " + e.getMessage());
                        if (callback != null) {
                            // The exception's code and message are passed through unchanged, so
                            // the presenter reports and shows these same values.
                            callback.failed(e.getErrorCode(), e.getMessage());
                        }
                    }
                }
            );
    }

}
