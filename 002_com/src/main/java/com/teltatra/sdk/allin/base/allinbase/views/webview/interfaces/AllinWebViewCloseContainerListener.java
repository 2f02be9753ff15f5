/*
 * Deprecated callback contract exposing a single no-argument close method.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebViewCloseContainerListener {
    void close();
}
