/*
 * Styleable web view base whose toggleToolbar does nothing; subclasses with a toolbar override it,
 * and ToggleToolbarBridge calls it with show taken from the page's hide parameter.
 */
package com.teltatra.sdk.allin.internaltools.webview.base.view;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.BaseStyleableWebView;

public abstract class BaseGameWebView extends BaseStyleableWebView {

    public BaseGameWebView(Context context, WebViewConfig webViewConfig, Object config) {
        super(context, webViewConfig, config);
    }

    public void toggleToolbar(boolean show) {

    }
}
