/*
 * Handles the older "finish" request with the same effect as the close bridge: it closes the web
 * view's container when a web view is given and otherwise does nothing.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 *  deprecated now, using {@link CloseWebViewBridge}
 */
@Deprecated
public class FinishBridge extends BaseBridge {

    @Override
    public String getBridgeName() {
        return "finish";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView != null) {
            allinWebView.closeContainer();
        }
    }
}
