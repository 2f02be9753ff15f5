/*
 * Deprecated callback contract with one method that receives an AllinWebView.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

@Deprecated
public interface AddAllinWebViewListener {
    void success(AllinWebView view);
}
