/*
 * The contract for provider-specific web pay: start a payment page in a WebView, then decide how
 * each navigation is handled.
 */
package com.velbeno.gateway.pay.h5pay.processor

import android.webkit.WebView

interface H5PayProcessor {
    @Throws(Exception::class)
    fun startPay(webView: WebView)

    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
}
