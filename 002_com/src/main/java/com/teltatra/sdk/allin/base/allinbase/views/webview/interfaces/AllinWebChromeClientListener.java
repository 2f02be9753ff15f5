/*
 * Deprecated callback contract pairing an int progress update with a title string.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebChromeClientListener {
    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);
}
