/*
 * Deprecated callback contract exposing one no-argument method that returns nothing.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebReloadListener {
    void webViewReloadListener();
}
