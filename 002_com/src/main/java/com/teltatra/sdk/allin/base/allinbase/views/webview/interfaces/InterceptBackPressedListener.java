/*
 * Deprecated callback contract that takes an AllinWebView and returns a boolean.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

@Deprecated
public interface InterceptBackPressedListener {
    boolean interceptBack(AllinWebView webView);
}
