/*
 * Picks a web pay processor by provider name, ignoring case. wechat and alipay get their own
 * variants, and any other name falls back to the default JSON redirect processor.
 */
package com.velbeno.gateway.pay.h5pay.processor

import android.app.Activity

import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse

object H5PayProcessorCreator {

    @JvmStatic
    fun create(activity: Activity, provider: String, prepayResponse: GatewayPayPrepayResponse): H5PayProcessor {
        return if (provider.equals("wechat", ignoreCase = true)) {
            WechatH5PayProcessor(activity, prepayResponse)
        } else if (provider.equals("alipay", ignoreCase = true)) {
            AlipayH5PayProcessor(activity, prepayResponse)
        } else {
            DefaultH5PayProcessor(activity, prepayResponse)
        }
    }
}
