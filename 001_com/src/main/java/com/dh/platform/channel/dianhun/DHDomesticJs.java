/*
 * Lets page scripts close the web view through the inherited webClose.
 */
package com.dh.platform.channel.dianhun;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.platform.JsBridge;
import com.dh.platform.listener.PlatformDialogListener;

/**
 * 国内平台网页的 JS 桥：在通用 JS 桥上加关闭网页
 */
public class DHDomesticJs extends JsBridge {

    public DHDomesticJs(Context context, WebView webView, PlatformDialogListener listener) {
        super(context, webView, listener);
    }

    /**
     * Only methods with this annotation are reachable from JavaScript, and they run on a WebView
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public void closeWebView() {
        webClose();
    }
}
