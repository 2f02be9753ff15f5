/*
 * The base web pay processor. It opens redirect_url from the provider config JSON and keeps all
 * navigation inside the WebView until the merchant referer is reached.
 */
package com.velbeno.gateway.pay.h5pay.processor

import android.app.Activity
import android.webkit.WebView

import com.velbeno.gateway.pay.logger.PayLogger
import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse

import org.json.JSONObject

open class DefaultH5PayProcessor constructor(protected val activity: Activity, protected val prepayResponse: GatewayPayPrepayResponse) : H5PayProcessor {

    companion object {
        private const val TAG = "DefaultH5PayProcessor"
    }


    @Throws(Exception::class)
    override fun startPay(webView: WebView) {
        // Invalid JSON or a missing redirect_url throws JSONException to the caller, as the
        // @Throws declares.
        val jsonObject = JSONObject(prepayResponse.mProviderConfig)
        webView.loadUrl(jsonObject.getString("redirect_url"))
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val referer = prepayResponse.mReferer
        // A URL with the referer prefix closes the activity. Every other URL is reloaded in the
        // same view, and returning true tells the WebView the navigation is always handled here.
        if (url.startsWith(referer)) {
            PayLogger.i(TAG, "shouldOverrideUrlLoading: start referer", "url", url)
            activity.finish()
        } else {
            view.loadUrl(url)
        }
        return true
    }

}
