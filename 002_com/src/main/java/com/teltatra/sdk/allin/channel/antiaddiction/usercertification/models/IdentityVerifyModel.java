/*
 * Sends identity verification requests to the game host taken from the API proxy config. It
 * verifies either by user id and name or by an authorization code with its app id. Each reply is
 * reduced to a code and a message for the callback. A successful response passes its "result" and
 * "error_msg" fields; a network failure passes the exception's error code and message. Callers get
 * both cases through the same callback and can tell them apart only by value. A null callback
 * makes the reply be dropped.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.models;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionApiProxy;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.contracts.IdentityVerifyContract;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.request.CertificateVerifyRequest;

import org.json.JSONObject;

public class IdentityVerifyModel implements IdentityVerifyContract.Model {

  private static final String TAG = "AlipayVerifyModel";

  @Override
  public void requestIdentityCardVerify(String gameId, String gameToken, String userId, String userName,
                               IdentityVerifyContract.IdentityVerifyCallback callback) {
    // Sends the host, user id, user name, the SDK app id, game id and game token, in the order the
    // request interface declares them.
    KwaiHttp.ins().create(CertificateVerifyRequest.class).certificateVerify(AntiAddictionApiProxy.getKSConfig().getGameHost(), userId,
        userName, AntiAddictionApiProxy.getAppID(), gameId, gameToken
    ).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
      @Override
      public void onResponse(JSONObject loginJSON) {
        // optInt gives 0 when "result" is missing and optString gives "" for a missing
        // "error_msg", so a bare reply arrives as (0, "").
        int code = loginJSON.optInt("result");
        String errMsg = loginJSON.optString("error_msg");
        if (callback != null) {
          callback.onResult(code, errMsg);
        }
      }

      @Override
      public void onFailure(KwaiNetException exception) {
        // Failures are reported in the same (code, message) shape as server replies.
        if (callback != null) {
          callback.onResult(
             exception.getErrorCode(),
              exception.getMessage()
          );
        }
      }
    });
  }

  @Override
  public void requestAlipayVerify(String alipayAuthCode, String alipayAppId, String gameId, String gameToken,
                                  IdentityVerifyContract.IdentityVerifyCallback callback) {
    // Same request as the card path, except that the authorization code and its app id replace the
    // user id and name.
    KwaiHttp.ins().create(CertificateVerifyRequest.class).alipayVerify(AntiAddictionApiProxy.getKSConfig().getGameHost(),
            alipayAuthCode, alipayAppId, AntiAddictionApiProxy.getAppID(), gameId, gameToken)
            .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
              @Override
              public void onResponse(JSONObject loginJSON) {
                Flog.d(TAG, "alipay verify success: " + loginJSON.toString());
                // Maps the reply the same way as the card path: a missing "result" becomes 0.
                int code = loginJSON.optInt("result");
                String errMsg = loginJSON.optString("error_msg");
                if (callback != null) {
                  callback.onResult(code, errMsg);
                }
              }

              @Override
              public void onFailure(KwaiNetException e) {
                // The failure is logged and then passed to the callback as the exception's error
                // code and message.
                Flog.d(TAG, "alipay verify failed: " + e.getMessage());
                if (callback != null) {
                  callback.onResult(
                         e.getErrorCode(),
                         e.getMessage()
                  );
                }
              }
            });
  }
}
