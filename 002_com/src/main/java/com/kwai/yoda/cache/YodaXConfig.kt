/*
 * Holds per-URL cache settings read from two remote switches, a main list and a stable fallback
 * list, and answers lookups against them. Each list is fetched lazily on first use and then
 * replaced by a change observer. The observer also clears the per-hyId code-cache memo and the
 * high-quality id set, so both are rebuilt from the new lists. matchConfig picks a CacheConfig by
 * URL rules, while enableCodeCacheGenerate and getHighQualityCodeCache answer by hyId. Every
 * lookup tries the main list before the stable one.
 */
package com.kwai.yoda.cache

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.yoda.helper.YodaSwitchHelper
import java.util.SortedSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class YodaXConfig {

    companion object {
        const val SWITCH_YODA_X_CACHE_CONFIG = "yoda_x_cache_config2"

        /**
         * Matches the default given to CacheConfig.proxyTimeout.
         */
        const val PROXY_TIMEOUT: Long = 15

        private const val SWITCH_STABLE_YODA_X_CACHE_CONFIG = "yoda_stable_x_cache_config"

        /**
         * Cached main list; while it is null, loadCacheConfig fetches it from the switch again.
         */
        private var cacheConfig: List<CacheConfig>? = null

        /**
         * Same caching rule as cacheConfig, applied to the fallback list.
         */
        private var stableCacheConfig: List<CacheConfig>? = null

        // Lazily reads the switch value once and keeps it updated through an observer.
        private fun loadCacheConfig(): List<CacheConfig>? {
            if (cacheConfig != null) {
                return cacheConfig
            }
            cacheConfig = Azeroth2.switch?.getValue(
                SWITCH_YODA_X_CACHE_CONFIG,
                TypeToken.getParameterized(
                    MutableList::class.java, CacheConfig::class.java
                ).type, arrayListOf<CacheConfig>()
            )
            Azeroth2.switch?.addObserver(SWITCH_YODA_X_CACHE_CONFIG, CacheConfig::class.java,
                object : IKwaiSwitchValueChangeListener<List<CacheConfig>> {
                    override fun onChanged(key: String, value: List<CacheConfig>?) {
                        // A null update keeps the previous list, but the derived caches below are
                        // cleared either way, so later hyId lookups re-derive from whatever lists
                        // are current.
                        value?.also {
                            cacheConfig = it
                        }
                        codeCacheGenerateConfig.clear()
                        codeCacheGenerateHighQualityConfig.clear()
                    }
                })
            return cacheConfig
        }

        /**
         * Mirrors loadCacheConfig for the stable switch, and its observer clears the same derived
         * caches.
         */
        private fun loadStableCacheConfig(): List<CacheConfig>? {
            if (stableCacheConfig != null) {
                return stableCacheConfig
            }
            stableCacheConfig = Azeroth2.switch?.getValue(
                SWITCH_STABLE_YODA_X_CACHE_CONFIG,
                TypeToken.getParameterized(
                    MutableList::class.java, CacheConfig::class.java
                ).type, arrayListOf<CacheConfig>()
            )
            Azeroth2.switch?.addObserver(SWITCH_STABLE_YODA_X_CACHE_CONFIG, CacheConfig::class.java,
                object : IKwaiSwitchValueChangeListener<List<CacheConfig>> {
                    override fun onChanged(key: String, value: List<CacheConfig>?) {
                        value?.also {
                            stableCacheConfig = it
                        }
                        codeCacheGenerateConfig.clear()
                        codeCacheGenerateHighQualityConfig.clear()
                    }
                })
            return stableCacheConfig
        }

        /**
         * Set once, by the first matchConfig call that returns a non-default config; -1 means that
         * has not happened yet.
         */
        var initCacheConfigTime: Long = -1L
        var initStableConfigTime: Long = -1L

        /**
         * One shared instance is returned for every unmatched or unparsable URL; its default flag
         * set to true is how callers and the timing check tell it apart.
         */
        @JvmField
        val DEFAULT_CONFIG = CacheConfig().also {
            it.default = true
        }

        // The first matching config wins; the stable config is only consulted when none matches.
        fun matchConfig(mainUrl: String?): CacheConfig {
            // Any Throwable from parsing yields DEFAULT_CONFIG without loading either switch list.
            val uri = try {
                Uri.parse(mainUrl)
            } catch (e: Throwable) {
                return DEFAULT_CONFIG
            }
            // For example, if no main entry's ruleUrls match the URL but the second stable entry's
            // do, that stable entry is returned; if neither list matches, DEFAULT_CONFIG is.
            val config = loadCacheConfig()?.firstOrNull {
                YodaSwitchHelper.isPartlyMatchUrlList(uri, null, it.ruleUrls)
            } ?: loadStableCacheConfig()?.firstOrNull {
                YodaSwitchHelper.isPartlyMatchUrlList(uri, null, it.ruleUrls)
            } ?: DEFAULT_CONFIG
            // The default check keeps a fallback result from starting the timer.
            if (initCacheConfigTime < 0 && !config.default) {
                initCacheConfigTime = System.currentTimeMillis()
            }
            return config
        }

        /**
         * Memo from hyId to enableCodeCacheGenerate's answer, false answers included; either
         * switch observer clears it.
         */
        private val codeCacheGenerateConfig = ConcurrentHashMap<String, Boolean>()

        /**
         * Union of high-quality hyIds from both lists, kept in insertion order without duplicates
         * and filled on demand by getHighQualityCodeCache.
         */
        private val codeCacheGenerateHighQualityConfig = CopyOnWriteArraySet<String>()

        /**
         * Answers from the memo when present. Otherwise it is true if any main entry, or failing
         * that any stable entry, names hyId in either code-cache id list, and the answer is
         * stored. For example, hyId "x" listed only under code_cache_high_quality_hy_ids in a
         * stable entry gives true.
         */
        fun enableCodeCacheGenerate(hyId: String): Boolean =
            codeCacheGenerateConfig[hyId] ?: (
                    (loadCacheConfig()?.firstOrNull { containCodeCacheHyId(hyId, it) }
                        ?: loadStableCacheConfig()?.firstOrNull { containCodeCacheHyId(hyId, it) })
                        != null).also { code ->
                codeCacheGenerateConfig[hyId] = code
            }

        /**
         * A null config or null id lists count as not containing hyId.
         */
        private fun containCodeCacheHyId(hyId: String, config: CacheConfig?): Boolean =
            config?.codeCacheHyIds?.contains(hyId) ?: false || config?.codeCacheHighQualityHyIds?.contains(
                hyId
            ) ?: false

        /**
         * Null and empty id lists are skipped, and the set ignores ids it already holds.
         */
        private fun addHighQualityIds(configs: List<CacheConfig>) {
            configs.mapNotNull {
                it.codeCacheHighQualityHyIds
            }.filter {
                it.isNotEmpty()
            }.forEach {
                codeCacheGenerateHighQualityConfig.addAll(it)
            }
        }

        /**
         * Returns a snapshot array, and rebuilds the set from the main list and then the stable
         * list when it is empty. For example, main ["a","b"] and stable ["b","c"] give
         * ["a","b","c"]. If neither list has any such ids, the rebuild runs again on every call.
         */
        fun getHighQualityCodeCache() = codeCacheGenerateHighQualityConfig.let {
            if (it.isNotEmpty()) {
                it.toTypedArray()
            } else {
                loadCacheConfig()?.let { addHighQualityIds(it) }
                loadStableCacheConfig()?.let { addHighQualityIds(it) }
                codeCacheGenerateHighQualityConfig.toTypedArray()
            }
        }

    }

    /**
     * Gson maps the snake_case keys onto these nullable fields, and a key missing from the JSON
     * leaves the field's initializer value, so for most fields null means unset.
     */
    class CacheConfig {
        @SerializedName("enable")
        @JvmField var enable: Boolean? = null
        @SerializedName("prepare_main_doc")
        @JvmField var enablePrepareProxy: Boolean? = null
        @SerializedName("code_cache_enable")
        @JvmField var enableCodeCache: Boolean? = null
        @SerializedName("enableApiProxy")
        @JvmField var enableApiProxy: Boolean? = null
        @SerializedName("need_js_code_cache")
        @JvmField var needJsCodeCache: Boolean? = null
        @SerializedName("concat_main_url")
        @JvmField var concatMainUrl: Boolean? = null
        @SerializedName("append_title_ua")
        @JvmField var appTitleUa: Boolean? = null
        @SerializedName("intercept_net_proxy")
        @JvmField var enableInterceptNetProxy: Boolean? = null
        @SerializedName("blink_enable")
        @JvmField var enableBlink: Boolean? = null
        @SerializedName("blink_only_js")
        @JvmField var blinkOnlyJs: Boolean? = null
        @SerializedName("blink_only_once")
        @JvmField var blinkOnlyOnce: Boolean? = null
        @SerializedName("main_doc_min_age")
        @JvmField var mainDocMinAge: Long? = null
        @SerializedName("main_doc_max_age")
        @JvmField var mainDocMaxAge: Long? = null
        /**
         * Rule map that matchConfig passes to YodaSwitchHelper.isPartlyMatchUrlList to test a URL.
         */
        @SerializedName("rules_url")
        @JvmField var ruleUrls: Map<String, List<Map<String, String>>>? = null
        @SerializedName("code_cache_hy_ids")
        @JvmField var codeCacheHyIds: List<String>? = null
        @SerializedName("ks_resolve_dns_main")
        @JvmField var ksResolveDNSMain: Boolean? = null
        @SerializedName("ks_resolve_dns_source")
        @JvmField var ksResolveDNSSource: Boolean? = null
        @SerializedName("ks_resolve_dns_hosts")
        @JvmField var ksResolveDNSHostList: List<String>? = null
        @SerializedName("ks_preconnect_main")
        @JvmField var ksPreConnectMain: Boolean? = null
        @SerializedName("ks_preconnect_source")
        @JvmField var ksPreConnectSource: Boolean? = null
        @SerializedName("ks_preconnect_hosts")
        @JvmField var ksPreConnectHostList: List<String>? = null
        @SerializedName("ks_preconnect_hosts_only_no_hy")
        @JvmField var ksPreConnectNoHyHostList: List<String>? = null
        @SerializedName("ks_preconnect_count")
        @JvmField var ksPreConnectCount: Long? = null
        @SerializedName("load_data")
        @JvmField var loadata: Boolean? = null
        @SerializedName("main_doc_single_cache")
        @JvmField var mainDocSingleCache: Boolean? = null
        @SerializedName("main_doc_match_params")
        @JvmField var mainDocMatchParams: SortedSet<String>? = null
        @SerializedName("code_cache_high_quality_hy_ids")
        @JvmField var codeCacheHighQualityHyIds: List<String>? = null
        /**
         * Keeps 15 when the key is absent from the JSON, matching PROXY_TIMEOUT.
         */
        @SerializedName("proxy_timeout")
        @JvmField var proxyTimeout: Long? = 15
        @SerializedName("enable_offline")
        @JvmField var offlinenable: Boolean? = null
        @SerializedName("use_last_code_cache")
        @JvmField var useLastCodeCache: Boolean? = null
        /**
         * Gson skips transient fields, so deserialized configs keep false and only DEFAULT_CONFIG
         * sets it to true.
         */
        @Transient
        var default = false
    }

}
