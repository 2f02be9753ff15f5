/*
 * Answers URL and bridge security checks from remote switch values read through Azeroth2. The URL
 * blacklist and the high-risk bridge list are read once at object initialisation, so isUrlForbid
 * and isRiskBridge use that snapshot. The localStorage lists and the bridge blacklist are fetched
 * again on every call. Each check except isUrlMatch catches its own exceptions, logs them and
 * returns a fixed fallback.
 */
package com.kwai.yoda.secure

import android.net.Uri
import android.util.Patterns
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.yoda.util.YodaLogUtil
import java.lang.reflect.Type

object SecurityCheckManager {
    private const val TAG: String = "SecurityCheckManager"
    val switchType: Type = object : TypeToken<Map<String, List<String>>>() {}.type
    val defaultListValue = mutableMapOf<String, List<String>>()
    private const val YODA_SWITCH_URL_BLACK_LIST: String = "yoda_switch_url_black_list"
    private val switchWhiteLocalStorageType = object : TypeToken<Map<String, WhiteLocalStorageConfig>>() {}.type
    private const val YODA_BRIDGE_GETLOCALSTORAGE_BLACK_LIST = "yoda_bridge_getLocalStorage_black_list"
    private const val YODA_BRIDGE_GETLOCALSTORAGE_WHITE_LIST = "yoda_bridge_getLocalStorage_white_list"
    private const val YODA_HIGH_RISK_BRIDGE_LIST = "yoda_high_risk_bridge_list"
    private var switchUrlBlackList: Map<String, List<String>>? = null
    private var switchRiskBridgeList: Map<String, List<String>>? = null
    val bridgeBlackListType: Type = object : TypeToken<Map<String, Map<String, BridgeForbidConfig>>>() {}.type
    private const val YODA_BRIDGE_BLACK_LIST = "yoda_bridge_black_list"

    /**
     * An exception or a null Azeroth2.switch leaves both lists null, which makes isUrlForbid and
     * isRiskBridge return false.
     */
    init {
        try {
            switchUrlBlackList = Azeroth2.switch?.getValue(null, YODA_SWITCH_URL_BLACK_LIST, switchType, defaultListValue) as? Map<String, List<String>>
            switchRiskBridgeList = Azeroth2.switch?.getValue(null, YODA_HIGH_RISK_BRIDGE_LIST, switchType, defaultListValue) as? Map<String, List<String>>
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "SecurityCheckManager init, exception: ${e.message}")
        }
    }

    /**
     * Returns true only when the parsed URI's host has a blacklist entry covering its path. A
     * parse failure, a null list or a lookup error yields false.
     */
    fun isUrlForbid(url: String?): Boolean {
        var uri: Uri? = null
        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isUrlForbid, parse exception: ${e.message}")
        }
        if (uri != null) {
            try {
                return isUrlMatch(switchUrlBlackList, uri)
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "isUrlForbid, exception: ${e.message}")
            }
        }
        return false
    }

    fun isInLocalStorageBridgeBlackList(namespace: String?, key: String?): Boolean {
        return try {
            val map = Azeroth2.switch?.getValue(null, YODA_BRIDGE_GETLOCALSTORAGE_BLACK_LIST, switchType, defaultListValue) as? Map<String, List<String>>
            // The key must appear exactly in the list under the namespace; an unknown namespace
            // gives false.
            map?.get(namespace)?.contains(key) ?: false
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isInLocalStorageBridgeBlackList, exception: ${e.message}")
            false
        }
    }

    /**
     * Grants access for an empty namespace or key, a missing switch map or an empty map. Once any
     * config exists, a namespace without an entry is refused. An exact key match is checked before
     * the regexes, which must match the whole key: with "user_.*", the key "user_id" passes but
     * "my_user_id" fails. Errors, such as an invalid regex, return false.
     */
    fun isInLocalStorageBridgeWhiteList(namespace: String?, key: String?): Boolean {
        try {
            if (namespace.isNullOrEmpty() || key.isNullOrEmpty()) {
                return true
            }
            val map = Azeroth2.switch?.getValue(null, YODA_BRIDGE_GETLOCALSTORAGE_WHITE_LIST, switchWhiteLocalStorageType, mutableMapOf<String, WhiteLocalStorageConfig>()) as? Map<String, WhiteLocalStorageConfig> ?: return true
            if (map.isEmpty()) {
                return true
            }
            val config = map[namespace] ?: return false
            // An exact key match allows access, otherwise any matching regex does
            if (config.key?.contains(key) == true) {
                return true
            }
            config.regex?.let {
                for (regex in it) {
                    if (regex.toRegex().matches(key)) return true
                }
            }
            return false
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isInLocalStorageBridgeWhiteList, exception: ${e.message}")
            return false
        }
    }

    fun isRiskBridge(namespace: String?, command: String?): Boolean {
        try {
            // True only if the command is listed under the namespace in the list read at
            // initialisation.
            val whiteList = switchRiskBridgeList?.get(namespace) ?: return false
            return whiteList.contains(command)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isRiskBridge, exception: ${e.message}")
        }
        return false
    }


    fun isIPAddress(url: String?): Boolean {
        try {
            var host: String? = null
            try {
                val uri = Uri.parse(url)
                host = uri?.host
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "isIPAddress, parse url, exception: ${e.message}")
            }
            if (host != null) {
                return android.util.Patterns.IP_ADDRESS.matcher(host).matches()
            }
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isIPAddress, exception: ${e.message}")
        }
        return false
    }

    fun getBridgeBlacklist(): Map<String, Map<String, BridgeForbidConfig>>? {
        try {
            return Azeroth2.switch?.getValue(null, YODA_BRIDGE_BLACK_LIST, bridgeBlackListType, mutableMapOf<String, Map<String, BridgeForbidConfig>>()) as? Map<String, Map<String, BridgeForbidConfig>>
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "getBridgeBlacklist, exception: ${e.message}")
        }
        return null
    }

    fun isUrlMatch(urlList: Map<String, List<String>>?, uri: Uri): Boolean {
        val path = if (uri.path.isNullOrEmpty()) "/" else uri.path
        var host = uri.host
        return urlList?.get(host)?.let {
            (it.contains("*") || it.contains(path))
        } ?: false
    }
}
