/*
 * The WeChat variant of the web pay processor. It opens mweb_url from the provider config JSON
 * with a Referer header and passes WeChat pay links to the installed app.
 */
package com.velbeno.gateway.pay.h5pay.processor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse

import org.json.JSONObject

class WechatH5PayProcessor constructor(activity: Activity,
                                       prepayResponse: GatewayPayPrepayResponse)
    : DefaultH5PayProcessor(activity, prepayResponse) {

    companion object {
        private const val TAG = "WechatH5PayProcessor"
    }

    @Throws(Exception::class)
    override fun startPay(webView: WebView) {
        val map: MutableMap<String, String> = HashMap()
        // The Referer header goes only with this first load. Later loads made through the base
        // class send no extra headers.
        map["Referer"] = prepayResponse.mReferer
        val jsonObject = JSONObject(prepayResponse.mProviderConfig)
        webView.loadUrl(jsonObject.getString("mweb_url"), map)
    }

    // 相关打开已安装的微信 APP 处理
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Only URLs with this exact prefix leave the WebView. Every other URL follows the base
        // referer check.
        return if (url.startsWith("weixin://wap/pay?")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
            true
        } else super.shouldOverrideUrlLoading(view, url)
    }
}
