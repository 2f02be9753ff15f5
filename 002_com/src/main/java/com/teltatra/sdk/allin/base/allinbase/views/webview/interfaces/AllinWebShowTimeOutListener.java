/*
 * Deprecated callback contract receiving an int error code and description string.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebShowTimeOutListener {
    void showTimeOutWebView(int errorCode, String description);
}
