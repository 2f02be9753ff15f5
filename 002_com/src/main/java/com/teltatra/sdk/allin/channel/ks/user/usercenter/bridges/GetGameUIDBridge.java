/*
 * Bridge "getGameUid" that sends the current game id from AuthLoginManager to the page's callback
 * as {"uid": id}.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;

import org.json.JSONObject;

/**
 * 获取游戏 uid
 */
public class GetGameUIDBridge extends BaseBridge {

    private static final String TAG = "GetGameUIDBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        try {
            JSONObject data = new JSONObject();
            // The id is read at call time. If it is null, Android's JSONObject.put removes the
            // key, so the page receives {} instead of a uid field.
            data.put("uid", AuthLoginManager.getInstance().getGameId());
            evaluateJavascript(allinWebView, uri.getQueryParameter("callback"), data, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "getGameUid";
    }
}
