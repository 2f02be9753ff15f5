/*
 * Deprecated callback contract whose one method receives a function name string.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface InterceptBridgeFunNameListener {
    void funName(String funName);
}
