package com.teltatra.sdk.allin.plugin.galtazo.internal.webview;

import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewClientProxy;

/**
 * Web view client of the quick-jump page; the page overrides onPageFinished to refresh its bar.
 */
public class GaltaZoWebViewClient extends WebViewClientProxy {
}
