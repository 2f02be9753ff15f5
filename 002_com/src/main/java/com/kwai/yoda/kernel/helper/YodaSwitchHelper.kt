/*
 * Reads boolean feature switches from the Azeroth2 switch provider. When no provider is available,
 * each check returns the same default it passes in: true for the cookie switches and false for
 * setting the bridge URL on loading.
 */
package com.kwai.yoda.kernel.helper

import com.kwai.middleware.azeroth.Azeroth2

class YodaSwitchHelper {
    companion object {
        private const val KEY_COOKIE_HASH_ENABLE = "cookie_hash_enable"
        private const val KEY_SET_COOKIE_NEED_PROTOCOL = "set_cookie_need_protocol"

        @JvmStatic
        fun isCookieHashEnable(): Boolean {
            // The provider default and the elvis fallback are both true, so the hash stays on
            // unless the switch turns it off.
            return Azeroth2.switch?.getBooleanValue(key = KEY_COOKIE_HASH_ENABLE, defaultValue = true) ?: true
        }

        @JvmStatic
        fun isCookieSetNeedProtocol(): Boolean {
            return Azeroth2.switch?.getBooleanValue(key = KEY_SET_COOKIE_NEED_PROTOCOL, defaultValue = true)
                ?: true
        }

        @JvmStatic
        fun enableBridgeSetUrlOnUrlLoading(): Boolean {
            return Azeroth2.switch?.getBooleanValue(
                key = "enable_bridge_on_url_loading",
                defaultValue = false
            ) ?: false
        }

        /**
         * 是否允许写入cookie，默认允许
         */
        @JvmStatic
        fun enableCookieCORS(): Boolean {
            return Azeroth2.switch?.getBooleanValue(
                key = "yoda_cors_cookie_enable",
                defaultValue = true
            ) ?: true
        }
    }
}
