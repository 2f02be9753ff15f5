/*
 * Decides whether a bridge call is blocked, using the blacklist that SecurityCheckManager supplies
 * once at construction, keyed by namespace then command. A call is blocked only when a config
 * exists for it and both its params pattern and its URL list match. A missing config, missing
 * names, an unparsed page URL or any exception during checking lets the call through.
 */
package com.kwai.yoda.bridge

import android.net.Uri
import android.text.TextUtils
import com.kwai.yoda.secure.BridgeForbidConfig
import com.kwai.yoda.secure.SecurityCheckManager
import com.kwai.yoda.util.YodaLogUtil

class BridgeSecureInfo {

    companion object {
        const val TAG = "BridgeSecureInfo"
    }

    // 记录上一个打开的 webview 的 url
    private var currentUrl: String? = null
    private var uri: Uri? = null
    private var bridgeBlackList: Map<String, Map<String, BridgeForbidConfig>>? = null

    init {
        try {
            bridgeBlackList = SecurityCheckManager.getBridgeBlacklist()
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "BridgeSecureInfo init error, ${e.message}")
        }
    }

    fun isBridgeForbidden(namespace: String?, command: String?, params: String?, url: String?): Boolean {
        if (bridgeBlackList.isNullOrEmpty()) {
            return false
        }
        if (namespace.isNullOrEmpty() || command.isNullOrEmpty()) {
            return false
        }
        // The parsed Uri is cached per URL and reparsed only when the URL changes; if parsing
        // throws, both cache fields keep the previous page's values.
        if (!TextUtils.equals(url, currentUrl)) {
            try {
                uri = Uri.parse(url)
                currentUrl = url
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "isBridgeForbidden, parse url error, ${e.message}")
            }
        }
        // uri 为空，直接跳过校验，放行
        val pageUri = uri ?: return false
        try {
            val bridgeConfig = bridgeBlackList!![namespace]?.get(command) ?: return false
            return isBridgeParamsForbid(bridgeConfig.params, params) && isBridgeUrlForbid(bridgeConfig.urlList, pageUri)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isBridgeForbid, exception: ${e.message}")
        }
        return false
    }

    private fun isBridgeParamsForbid(bridgeForbidConfigParams: String?, params: String?): Boolean {
        // 配置的 params 为空，直接命中
        if (bridgeForbidConfigParams.isNullOrEmpty()) return true
        // 校验 params 字段
        return bridgeForbidConfigParams.toRegex().matches(params ?: "")
    }

    // 判断当前 url 是否命中配置
    private fun isBridgeUrlForbid(urlList: Map<String, List<String>>?, pageUri: Uri?): Boolean {
        // urlList 为空，不放行
        if (urlList.isNullOrEmpty()) {
            // An empty URL list blocks the command on every page, leaving only the params check to
            // decide.
            return true
        }
        // pageUri 为空，放行
        if (pageUri == null) {
            return false
        }

        return SecurityCheckManager.isUrlMatch(urlList, pageUri)
    }
}
