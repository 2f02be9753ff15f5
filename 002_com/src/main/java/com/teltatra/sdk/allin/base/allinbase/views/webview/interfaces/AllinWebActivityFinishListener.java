/*
 * Deprecated callback contract with a single no-argument method returning nothing.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

@Deprecated
public interface AllinWebActivityFinishListener {
    void finish();
}
