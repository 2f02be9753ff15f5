package com.kwai.yoda.offline

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import java.lang.reflect.Type

/**
 * 通用离线包
 */
internal object CommonOfflinePackageManager {

    private const val TAG = "CommonOfflinePackageManager"
    private const val YODA_HY_COMMON_CONFIG = "yoda_hy_common_config"
    private val switchType: Type = object : TypeToken<Map<String, Map<String, CommonHyConfig>>>() {}.type
    //pattern:{[ yoda_config.default_hy_host ]: { [yodaconfig.default_hy_path]: [commonHyIds] } }
    private val defaultValue = mutableMapOf<String, Map<String, CommonHyConfig>>()

    /**
     * Read once when the object initializes. It falls back to the empty map when the switch is
     * unavailable or returns null.
     */
    var switchCommonPackage: Map<String, Map<String, CommonHyConfig>> =
        Azeroth2.switch?.getValue(null, YODA_HY_COMMON_CONFIG, switchType, defaultValue)
            ?: defaultValue

    /**
     * Any parse failure becomes a null Uri, so the lookup returns null.
     */
    fun getLoggerSample(url: String?): CommonHyConfig? {
        return getLoggerSample(
            try {
                Uri.parse(url)
            } catch (e: Exception) {
                null
            }
        )
    }

    /**
     * 1 使用hy_host匹配[switchCommonPackage]
     * 如果 hy_host 匹配不到，则使用 hy_host 后缀匹配[switchCommonPackage]
     * 如果都无法 匹配到，则使用 key = 全域名[*]
     * 如果最终 hy_host无法找到 则返回 null
     *
     * 2 使用hy_path 匹配 第一步中hy_path对应的data
     * 如果 hy_path 匹配不到，则使用 hy_path 前缀匹配上 第一步data
     * 如果都无法 匹配到，则使用 key = 全路径[*]
     * 如果最终 hy_path无法找到 则返回 null
     */
    fun getLoggerSample(uri: Uri?): CommonHyConfig? {
        // Without a host there is nothing to match
        if (uri == null || uri.host.isNullOrEmpty()) {
            return null
        }
        /**
         * 1 使用hy_host匹配[switchCommonPackage]
         * 如果 hy_host 匹配不到，则使用 hy_host 后缀匹配[switchCommonPackage]
         * 如果都无法 匹配到，则使用 key = 全域名[*]
         * 如果最终 hy_host无法找到 则返回 null
         */
        var commonHyIdHostSample: Map<String, CommonHyConfig>? =
            switchCommonPackage[uri.host]
        if (commonHyIdHostSample == null) {
            val hostMap = mutableMapOf<String, Map<String, CommonHyConfig>>()
            switchCommonPackage.entries.forEach {
                // This is a plain string suffix test, so key "ample.com" also matches host
                // "example.com".
                if (uri.host?.endsWith(it.key) == true) {
                    hostMap[it.key] = it.value
                }
            }

            commonHyIdHostSample = if (hostMap.isEmpty()) {
                null
            } else {
                // When several keys match, the first one in the config's iteration order wins, not
                // the longest.
                hostMap.values.first()
            }
        }
        if (commonHyIdHostSample == null) {
            // The "*" host entry is used only after exact and suffix matching both fail.
            commonHyIdHostSample = switchCommonPackage["*"]
        }
        /**
         * 2 使用hy_path 匹配 第一步中hy_path对应的data
         * 如果 hy_path 匹配不到，则使用 hy_path 前缀匹配上 第一步data
         * 如果都无法 匹配到，则使用 key = 全路径[*]
         * 如果最终 hy_path无法找到 则返回 null
         */
        return if (commonHyIdHostSample == null) {
            null
        } else {
            // A null path is treated as "", which only an exact "" key, a "" prefix or "*" can
            // match.
            val hyPath = uri.path ?: ""
            var hyPathSample = commonHyIdHostSample[hyPath]

            if (hyPathSample == null) {

                val pathMap = mutableMapOf<String, CommonHyConfig>()
                commonHyIdHostSample.entries.forEach {
                    // Prefix matching also takes the first hit in iteration order, not the longest
                    // prefix.
                    if (hyPath.startsWith(it.key)) {
                        pathMap[it.key] = it.value
                    }
                }

                hyPathSample = if (pathMap.isEmpty()) {
                    null
                } else {
                    pathMap.values.first()
                }

            }

            if (hyPathSample == null) {
                commonHyIdHostSample["*"]
            } else {
                hyPathSample
            }
        }
    }

    fun appendCommonHyIds(url: String?, hyIdList: List<String>?): List<String>? {
        if (url.isNullOrEmpty()) {
            // An empty url returns the input unchanged, including null.
            return hyIdList
        }
        // Insertion-ordered set: the given ids come first, then the common ids, with duplicates
        // dropped.
        val mutableSet = mutableSetOf<String>()
        hyIdList?.let(mutableSet::addAll)
        val uri: Uri? = try {
            Uri.parse(url)
        } catch (e: Exception) {
            null
        }
        // Drops null entries that Gson may place in the list despite its String type.
        uri?.let { getLoggerSample(it) }?.commonHyIds?.filterNotNull()?.let(mutableSet::addAll)
        return mutableSet.toList()
    }
}
