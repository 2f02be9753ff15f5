/*
 * Answers "showToast" by showing a toast of the msg and code query parameters formatted as
 * "msg[code]"; for example msg "Failed" with code "403" gives "Failed[403]". A missing parameter
 * appears as "null" in the text, and any exception is only logged.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * Show toast with "code" and "message"
 */
public class ShowToastBridge extends BaseBridge {

    @Override
    public String getBridgeName() {
        return "showToast";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        try {
            String code = uri.getQueryParameter("code");
            String msg = uri.getQueryParameter("msg");
            ToastManager.showToast(allinWebView.getContext(), String.format("%s[%s]", msg, code));
        } catch (Exception e) {
            Flog.d(getBridgeName(), "executeIFrameJS e:" + e.getMessage());
        }
    }
}
