/*
 * Reads feature switches and numeric settings from the Azeroth2 switch service, and falls back to
 * fixed defaults when the service is absent. Some boolean switches are read once and kept in
 * nullable fields, so later reads skip the service. Page URL lists are fetched per switch key as
 * maps from host to lists of path rules. They are cached in a concurrent map and kept current by a
 * change observer that is registered on the first fetch. Matching picks host entries ("*", exact
 * or suffix) and tests each rule's "path" value either for equality or by prefix.
 */
package com.kwai.yoda.helper

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.middleware.skywalker.ext.nullIfEmpty
import com.kwai.yoda.util.YodaLogUtil
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object YodaSwitchHelper {
    const val KEY_ENABLE_DEBUG_INSPECTOR = "yoda_enable_debug_inspector"
    const val KEY_ENABLE_SET_LOCATION_COOKIE = "enable_set_location_to_cookie"

    var KEY_TRICKY_CONTEXT = "yoda_tricky_context_config"
        private set
    private const val KEY_ENABLE_HOST_CNT = "yoda_host_cnt_enable"
    private const val KEY_ENABLE_ORIGIN_IMG = "origin_img_enable"
    private const val KEY_ENABLE_DEBUG = "yoda_web_enable_debugger"
    private const val KEY_ENABLE_OFFLINE_RANGE = "offline_range_enable"
    const val DISCONNECT_WITH_NO_CACHE_CONFIG = "yoda_disconnect_with_no_cache_config"

    const val YODA_BRIDGE_HANDLER_INIT_FIX = "yoda_bridge_handler_init_fix"

    // code cache 入口开关，默认为false
    const val YODA_CODE_CACHE_ENTRANCE_ENABLE = "yoda_code_cache_entrance_enable"

    // code cache 延迟执行的秒数，默认为10s
    const val YODA_CODE_CACHE_FOREGROUND_DELAY_S = "yoda_code_cache_foreground_delay_s"

    // 存放到code cache最大空间，单位为MB，默认为200
    const val YODA_CODE_CACHE_MAX_SIZE_MB = "yoda_code_cache_max_size_mb"

    // code cache 最小文件大小，默认为0 不限制，单位为KB
    const val YODA_CODE_CACHE_MIN_FILE_SIZE_KB = "yoda_code_cache_min_file_size_kb"


    // 开启后读取TrickyContextConfig配置
    const val YODA_GET_SYSTEM_SERVICE_PRE_INIT = "yoda_get_system_service_pre_init"

    //白屏检测开关
    const val YODA_WEBVIEW_BLANK_CHECK_WHITE_LIST = "yoda_webview_blank_check_white_list"

    private const val KEY_CUSTOM_UA = "yoda_custom_ua"

    /**
     * Null means not yet read. isHostCntEnabled fills it on first access and never reads the
     * switch again, so later switch changes are not seen.
     */
    private var hostCntEnabled: Boolean? = null

    private var originImgEnabled: Boolean? = null

    var yodaBridgeInitFix: Boolean? = null
    var trickyContextConfig: TrickyContextConfig? = null
        private set

    private const val TAG = "YodaSwitchHelper"

    /**
     * Cache keyed by switch key, holding host to rule lists. A key absent here has not been
     * fetched and has no observer yet. An empty map means it was fetched and has no rules.
     */
    private val pageControlKswitchMap =
            ConcurrentHashMap<String, Map<String, List<Map<String, String>>>>()
    /**
     * Runtime generic type given to the switch service, so the value is parsed as a map from host
     * to a list of string maps.
     */
    val switchType = object : TypeToken<Map<String, List<Map<String, String>>>>() {

    }.type

    /**
     * Empty fallback used when a switch yields no value. It is also stored in the cache, so a key
     * with no value is still fetched only once.
     */
    val defaultListValue: Map<String, List<Map<String, String>>> = LinkedHashMap()

    @JvmStatic
    val isHostCntEnabled: Boolean
        get() {
            // The field is copied into a local so the null check and the return use one value.
            var enabled = hostCntEnabled
            if (enabled == null) {
                val abTest = Azeroth2.getSwitch()
                enabled = abTest?.getBooleanValue(key = KEY_ENABLE_HOST_CNT, defaultValue = false) ?: false
                hostCntEnabled = enabled
            }
            return enabled
        }

    /**
     * 是否支持img res请求图片原图的开关
     */
    @JvmStatic
    val isOriginImgEnabled: Boolean
        get() {
            // Uses the same read-once caching as isHostCntEnabled, written as an elvis fallback
            // with let.
            return originImgEnabled ?: let {
                val abTest = Azeroth2.getSwitch()
                val enable = abTest?.getBooleanValue(key = KEY_ENABLE_ORIGIN_IMG, defaultValue = false) ?: false
                originImgEnabled = enable
                enable
            }
        }

    /**
     * yoda-inspector支持的总开关
     */
    @JvmStatic
    fun isDebugInspectorEnable(): Boolean =
            Azeroth2.getSwitch()?.getBooleanValue(key = KEY_ENABLE_DEBUG_INSPECTOR, defaultValue = false)
                    ?: false

    @JvmStatic
    fun isDebugToolEnable(): Boolean =
            Azeroth2.getSwitch()?.getBooleanValue(key = KEY_ENABLE_DEBUG, defaultValue = false) ?: false

    /**
     * 是否支持离线包range
     */
    @JvmStatic
    fun isOfflineRangeEnable(): Boolean =
            Azeroth2.getSwitch()?.getBooleanValue(key = KEY_ENABLE_OFFLINE_RANGE, defaultValue = false) ?: false

    @JvmStatic
    fun isCompleteMatchUrlList(uri: Uri, switchKey: String?): Boolean {
        // A null or empty switch key yields no list and so false. Only the "*" entry and the entry
        // for the exact host are tried, and paths must match fully.
        return getPageUrlList(switchKey)?.let { isCompleteMatchUrlList(uri, urlList = it) } ?: false
    }

    @JvmStatic
    fun isPartlyMatchUrlList(url: String,
                             switchKey: String? = null,
                             urlList: Map<String, List<Map<String, String>>?>? = null): Boolean {
        // A failure from Uri.parse is caught and reported as no match.
        return try {
            val uri = Uri.parse(url)
            isPartlyMatchUrlList(uri, switchKey, urlList)
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isPartlyMatchUrlList(uri: Uri,
                             switchKey: String? = null,
                             urlList: Map<String, List<Map<String, String>>?>? = null): Boolean {
        // An explicit urlList takes precedence over the switch key.
        val listMap = urlList ?: getPageUrlList(switchKey)
        if (listMap != null) {
            // Host keys are plain string suffixes, so a key "example.com" matches the host
            // "m.example.com".
            val hostList = listMap.keys.filter { hostConfig ->
                hostConfig == "*"
                        || uri.host?.endsWith(hostConfig) == true
            }
            // Several host keys may qualify. The first one whose rules accept the path returns
            // true.
            hostList.forEach { host ->
                if (isHostMatch(listMap[host], uri.path, false)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否移除ajax的helper逻辑
     */
    @JvmStatic
    fun removeAjaxHelper(): Boolean {
        // This reads from the AB test source, not from the switch source used by the other
        // methods.
        val abTest = Azeroth2.getAbTest()
        return (abTest?.getBooleanValue("yoda_ajax_remove",
                false) ?: false)
    }

    @JvmStatic
    fun enableCodeCacheEntrance(): Boolean {
        return Azeroth2.getSwitch()?.getBooleanValue(key = YODA_CODE_CACHE_ENTRANCE_ENABLE,
                defaultValue = false) ?: false
    }

    @JvmStatic
    fun getCodeCacheDelaySecondTime(): Long {
        val time = Azeroth2.getSwitch()?.getLongValue(key = YODA_CODE_CACHE_FOREGROUND_DELAY_S,
            defaultValue = 10L) ?: 10L
        // Negative configured values are clamped to zero.
        return Math.max(0, time)
    }

    fun getCodeCacheMaxSize(): Long {
        val size = Azeroth2.getSwitch()?.getLongValue(key = YODA_CODE_CACHE_MAX_SIZE_MB,
                defaultValue = 200L) ?: 200L
        // Converts megabytes to bytes, so the default of 200 becomes 209,715,200.
        return Math.max(0, size) * 1048576L
    }

    fun getCodeCacheMinFileSize(): Long {
        val size = Azeroth2.getSwitch()?.getLongValue(key = YODA_CODE_CACHE_MIN_FILE_SIZE_KB,
                defaultValue = 0L) ?: 0L
        // Converts kilobytes to bytes. The default of 0 sets no minimum.
        return Math.max(0, size) * 1024
    }

    private fun isCompleteMatchUrlList(uri: Uri, urlList: Map<String, List<Map<String, String>>>): Boolean {
        // The "*" rules are checked before the rules for the exact host. A null host skips the
        // second check.
        if (isHostMatch(urlList["*"], uri.path, true)
                || uri.host?.let { isHostMatch(urlList[it], uri.path, true) } == true
        ) {
            return true
        }

        return false
    }

    private fun getPageUrlList(switchKey: String?): Map<String, List<Map<String, String>>>? {
        if (switchKey.isNullOrEmpty()) {
            return null
        }

        var listMap: Map<String, List<Map<String, String>>>? = null
        // Uses containsKey because a cached key exists once fetched, even with an empty list.
        if (pageControlKswitchMap.containsKey(switchKey)) {
            listMap = pageControlKswitchMap[switchKey]
        } else {
            listMap =
                    Azeroth2.getSwitch()?.getValue(key = switchKey, type = switchType, defaultValue = defaultListValue)
            YodaLogUtil.i(TAG, "getPageUrlList, put key:$switchKey, value:$listMap")
            // When the service gives null, for example because there is no switch service, the
            // empty default is cached. The caller still receives null.
            pageControlKswitchMap[switchKey] = listMap ?: defaultListValue
            // Reached only once per key, because later calls take the cache branch. The observer
            // therefore is not registered twice.
            addSwitchObserver(switchKey)
        }
        return listMap
    }

    private fun addSwitchObserver(switchKey: String) {
        Azeroth2.getSwitch()?.addObserver(key = switchKey, type = switchType, defaultValue = defaultListValue,
                listener = switchValueChangeListener)
    }

    /**
     * On each change it replaces the cached rules for that key. A null value becomes the empty
     * default, so the key stays cached.
     */
    private val switchValueChangeListener = object : IKwaiSwitchValueChangeListener<Map<String, List<Map<String, String>>>> {
        override fun onChanged(key: String, value: Map<String, List<Map<String, String>>>?) {
            YodaLogUtil.i(TAG, "onChanged, key:$key, value:$value")
            pageControlKswitchMap[key] = value ?: defaultListValue
        }
    }

    private fun isHostMatch(pathList: List<Map<String, String>>?,
                            urlPath: String?, completeMatch: Boolean): Boolean {
        // Rules are tested in order, and only each rule's "path" entry is read.
        pathList?.forEach { path ->
            if (isPathMatch(path["path"], urlPath, completeMatch)) {
                return true
            }
        }
        return false
    }

    private fun isPathMatch(configPath: String?, urlPath: String?,
                            completeMatch: Boolean): Boolean {
        // Both sides pass through nullIfEmpty before the equality test. "*" matches any path. With
        // completeMatch false, configPath "/a" accepts urlPath "/a/b" by prefix. A null configPath
        // becomes "" for the prefix test, so it accepts any non-null path.
        return if (configPath == "*" || configPath.nullIfEmpty() == urlPath.nullIfEmpty()
                || (!completeMatch && urlPath?.startsWith(
                        configPath ?: "") == true)) {
            true
        } else {
            false
        }
    }

    @JvmStatic
    val isYodaBridgeHandlerInitFix: Boolean
        get() {
            // The switch is read on first access only, and later switch changes are not picked up.
            if (yodaBridgeInitFix == null) {
                val fix = Azeroth2.getSwitch()?.getBooleanValue(
                    key = YODA_BRIDGE_HANDLER_INIT_FIX, defaultValue = false) ?: false
                yodaBridgeInitFix = fix
            }
            return yodaBridgeInitFix ?: false
        }

    @JvmStatic
    fun updateTrickyContextConfig() {
        // The config is loaded at most once. If the service yields null, the field stays null and
        // the next call tries again.
        if (trickyContextConfig != null) {
            return
        }
        // This is the gating switch. While it is off, the config stays null and each call reads
        // the switch again.
        val liteFix =  Azeroth2.getSwitch()?.getBooleanValue(key = YODA_GET_SYSTEM_SERVICE_PRE_INIT, defaultValue = false) ?: false
        if (liteFix) {
            YodaLogUtil.i(TAG, "getSystemService, updateTrickyContextConfig")
            // The value is parsed into TrickyContextConfig by class, with a null default, so a
            // missing value leaves the field null.
            trickyContextConfig = Azeroth2.getSwitch()?.getValue(null, KEY_TRICKY_CONTEXT,
                TrickyContextConfig::class.java, null)
        }
    }
}
