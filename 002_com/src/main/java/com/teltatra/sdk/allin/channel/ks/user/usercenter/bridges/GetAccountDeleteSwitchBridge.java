/*
 * Bridge "accountDeleteSwitch" that answers the page's callback with {"result": true} on every
 * call, so account deletion is reported as enabled. No state is read.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;

import org.json.JSONObject;

/**
 * 账号注销开关
 */
public class GetAccountDeleteSwitchBridge extends BaseBridge {

    private static final String TAG = "AccountDeleteBridge";

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.d(TAG, "uri:" + uri);
        JSONObject resultMsg = new JSONObject();
        // Any exception while the reply is built or sent is logged by its message, and the page
        // then receives no callback.
        try {
            resultMsg.put("result", true);
            evaluateJavascript(allinWebView, uri.getQueryParameter("callback"), resultMsg, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    @Override
    public String getBridgeName() {
        return "accountDeleteSwitch";
    }
}
