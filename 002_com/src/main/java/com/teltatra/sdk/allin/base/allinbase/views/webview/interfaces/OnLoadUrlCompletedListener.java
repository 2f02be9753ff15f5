/*
 * Deprecated callback contract whose one method receives an AllinWebView instance.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

@Deprecated
public interface OnLoadUrlCompletedListener {
    void completed(AllinWebView webView);
}
