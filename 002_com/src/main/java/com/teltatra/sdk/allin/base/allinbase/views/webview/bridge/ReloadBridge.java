/*
 * Answers "reload" by reloading the given web view, and does nothing when none is given. One
 * shared instance is offered through getInstance, though the class can still be constructed
 * directly.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

public class ReloadBridge extends BaseBridge {

    private static ReloadBridge INS = new ReloadBridge();

    public static ReloadBridge getInstance() {
        return INS;
    }

    @Override
    public String getBridgeName() {
        return "reload" ;
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView != null) {
            allinWebView.reload();
        }
    }
}
