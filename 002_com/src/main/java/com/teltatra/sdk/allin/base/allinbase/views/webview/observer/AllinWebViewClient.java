/*
 * Public class declaring no members; only the implicit default constructor exists.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.observer;

public class AllinWebViewClient {
}
