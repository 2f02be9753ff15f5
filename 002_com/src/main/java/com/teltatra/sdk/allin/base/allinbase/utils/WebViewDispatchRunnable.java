/*
 * Carries a web view, a view and a kind number into one Runnable and acts on the kind when it
 * runs.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * Work an AllinWebView posts to its own view. Kind 1: attach the keyboard listener to the root
 * view.
 */
public final class WebViewDispatchRunnable implements Runnable {
    private final AllinWebView webView;
    private final View view;
    private final int kind;

    public WebViewDispatchRunnable(AllinWebView webView, View view, int kind) {
        this.webView = webView;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 does nothing.
        if (kind == 1) {
            AllinWebView.attachKeyboardListener(webView, view);
        }
    }
}
