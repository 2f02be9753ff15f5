/*
 * The Alipay variant of the web pay processor. It loads the provider config as a URL or posts it
 * as a form body, and it hands alipay-scheme links to an installed app.
 */
package com.velbeno.gateway.pay.h5pay.processor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse

class AlipayH5PayProcessor constructor(activity: Activity,
                                       prepayResponse: GatewayPayPrepayResponse): DefaultH5PayProcessor(activity, prepayResponse) {
    companion object {
        private const val TAG = "AlipayH5PayProcessor"
    }

    @Throws(Exception::class)
    override fun startPay(webView: WebView) {
        val providerConfig = prepayResponse.mProviderConfig
        // A config starting with http is a full URL to open. Anything else is sent as the POST
        // body to the gateway, encoded as UTF-8 by Kotlin's default toByteArray.
        if (providerConfig.startsWith("http")) {
            webView.loadUrl(providerConfig)
        } else {
            webView.postUrl("https://openapi.alipay.com/gateway.do?charset=utf-8", providerConfig.toByteArray())
        }
    }

    // 检测到支付宝相关打开已安装的支付宝 APP 处理
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // URLs starting with alipay leave the WebView through ACTION_VIEW, and startActivity
        // throws if no app handles them. Other URLs go through the base referer check.
        return if(url.startsWith("alipay")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
            true
        } else
            super.shouldOverrideUrlLoading(view, url)
    }
}
