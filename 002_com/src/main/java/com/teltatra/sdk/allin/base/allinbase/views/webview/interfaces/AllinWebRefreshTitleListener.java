/*
 * Deprecated callback contract whose one method receives a title string.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebRefreshTitleListener {
    void refresh(String title);
}
