/*
 * Answers "toggleCloseBtn" by setting the web view's close button to GONE when the hide parameter
 * is "true" in any letter case, and to VISIBLE otherwise.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * show/hide close button
 */
public class ToggleCloseBtnBridge extends BaseBridge {

    private static final String TAG = "ToggleCloseBtnBridge";

    @Override
    public String getBridgeName() {
        return "toggleCloseBtn";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        String hideParam = uri.getQueryParameter("hide");
        Flog.d(TAG, "toggleCloseBtn:" + hideParam);
        boolean hide = false;
        try {
            // parseBoolean does not throw and treats null or any text other than "true" as false,
            // so a missing parameter shows the button.
            hide = Boolean.parseBoolean(hideParam);
        } catch (Exception e) {
        }

        if (allinWebView != null) {
            allinWebView.setCloseButtonVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
}
