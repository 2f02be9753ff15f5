/*
 * Answers the "closeWebView" request by closing the web view's container, and does nothing when no
 * web view is given.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

public class CloseWebViewBridge extends BaseBridge {

    @Override
    public String getBridgeName() {
        return "closeWebView";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView != null) {
            allinWebView.closeContainer();
        }
    }
}
