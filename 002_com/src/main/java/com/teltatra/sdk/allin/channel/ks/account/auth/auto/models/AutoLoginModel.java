/*
 * Sends the token refresh through KwaiHttp's LoginRequest, with the game host, app id, game id and
 * cached token. Each outcome makes one "allin_sdk_auto_login" report and then reaches the
 * callback. A response goes to success whatever its result code, with game_id added. A network
 * failure goes to failed with the exception's code and message.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.auto.models;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.contracts.AutoLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.request.LoginRequest;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录 model
 */

public class AutoLoginModel implements AutoLoginContract.Model {
    private final static String TAG = "AutoLoginModel";

    @Override
    public void refreshToken(final String gameId, String token, final LoginType realLoginType, final OAuthLoginCallback callback) {
        KwaiHttp.ins().create(LoginRequest.class)
            .refreshToken(ConstantHOST.getHostGame()
                , KSApiProxy.getAppID(), gameId
                , token)
            .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    try {
                        // game_id is added so that whoever receives the response knows which game
                        // it belongs to. A JSONException is only printed, so the response is still
                        // reported and forwarded.
                        result.put("game_id", gameId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Defaults to 0 when absent. The code is used only for the report, and the
                    // response goes to success even when it is non-zero.
                    int errorCode = result.optInt("result");
                    String errorMsg = result.optString("error_msg");
                    reportAutoLogin(errorCode, errorMsg, realLoginType);

                    // A null callback still lets the request and the report happen, but the
                    // outcome is lost.
                    if (null != callback) {
                        callback.success(result);
                    }
                }

                @Override
                public void onFailure(KwaiNetException exception) {
                    reportAutoLogin(exception.getErrorCode(), exception.getMessage(), realLoginType);

                    if (null != callback) {
                        callback.failed(exception.getErrorCode(), exception.getMessage());
                    }
                }
            });
    }

    private void reportAutoLogin(int errCode, String errMsg, LoginType realLoginType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The code is sent as a string, so 10058 becomes "10058".
        paramsMap.put("result", errCode + "");
        paramsMap.put("error_msg", errMsg);
        // A null type is reported with UNKNOWN's value, not a null.
        paramsMap.put("loginType", (realLoginType == null ? LoginType.UNKNOWN : realLoginType).value());
        KSReport.loginReport("allin_sdk_auto_login", paramsMap);
    }

}
