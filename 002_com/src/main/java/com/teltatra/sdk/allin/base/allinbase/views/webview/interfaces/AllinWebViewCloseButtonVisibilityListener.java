/*
 * Deprecated callback contract whose one method receives an int visibility value.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebViewCloseButtonVisibilityListener {
    void visibility(int visibility);
}
