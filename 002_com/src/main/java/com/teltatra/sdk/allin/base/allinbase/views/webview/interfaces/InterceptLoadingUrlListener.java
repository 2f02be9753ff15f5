/*
 * Deprecated callback contract taking an AllinWebView plus string, returning a boolean.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

@Deprecated
public interface InterceptLoadingUrlListener {
    boolean load(AllinWebView webView, String load);
}
