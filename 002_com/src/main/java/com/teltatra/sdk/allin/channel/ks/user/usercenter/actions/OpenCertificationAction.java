/*
 * Real-name certification action under key "auth". It takes game_id and game_token from the URI,
 * and falls back to the logged-in values held by AuthLoginManager when the URI has none. It
 * submits them to AntiAddictionSDK and returns the result to the page's JavaScript callback as
 * {code, message}. If either value is empty in both places, the method returns without making a
 * request and without calling the callback.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionSDK;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean.CertificationBean;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class OpenCertificationAction extends BaseAction {
    public static final String TAG = "CertificationBridge";

    @Override
    public String getAction() {
        return "auth";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        String gameId = uri.getQueryParameter("game_id");
        String gameToken = uri.getQueryParameter("game_token");
        // An absent URL parameter and an empty one are treated the same way; the stored value is
        // read only when the URL gives nothing.
        if (TextUtils.isEmpty(gameId)) {
            Flog.e(TAG, "gameId from url is empty");
            gameId = AuthLoginManager.getInstance().getGameId();
            if (TextUtils.isEmpty(gameId)) {
                Flog.e(TAG, "gameId in userDispatcher is empty");
                return;
            }
        }
        if (TextUtils.isEmpty(gameToken)) {
            Flog.e(TAG, "gameToken from url is empty");
            gameToken = AuthLoginManager.getInstance().getGameToken();
            if (TextUtils.isEmpty(gameToken)) {
                Flog.e(TAG, "gameToken in userDispatcher is empty");
                return;
            }
        }
        // Both are used as they are: getQueryParameter has already decoded the URL's values, and
        // the stored ones are the login's raw values, so "a+b" or "50%" stays as it is.
        CertificationBean bean = new CertificationBean(gameId, gameToken);
        bean.setType(5);
        // The callback name is read from the URI only when the result arrives. The web view is
        // passed inside a WeakReference, so the pending reply does not keep the view alive. A
        // JSONException while the reply is being built is logged, and the page then gets no
        // answer.
        AntiAddictionSDK.getIns().certification(bean, result -> {
            try {
                JSONObject resultObject = new JSONObject();
                resultObject.put("code", result.getResult());
                resultObject.put("message", result.getMsg());
                BaseBridge.evaluateJavascript(new WeakReference<>(allinWebView.getWebView()), uri.getQueryParameter("callback"), resultObject, null);
            } catch (JSONException e) {
                Flog.e(TAG, Log.getStackTraceString(e));
            }
        });
    }
}
