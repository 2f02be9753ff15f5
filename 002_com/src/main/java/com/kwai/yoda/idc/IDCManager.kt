/*
 * Decides whether a page URL may be loaded from an alternate host and, if so, builds the rewritten
 * load info. Permission comes from a block list, then an allow list, then a per-host path
 * configuration with a gray percentage. All three are read from Azeroth2 switches, and observers
 * registered in init keep the two lists and the configuration current. Host choice and host
 * switching go through the injected IDCRouter. switchHostWithMainHost records a result type per
 * host, which getIDCUrlInfoByUrl later reports as the switch reason. Without a router set through
 * setIDCRouter, no URL is rewritten.
 */
package com.kwai.yoda.idc

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.middleware.skywalker.utils.TextUtils
import com.kwai.yoda.helper.YodaSwitchHelper
import com.kwai.yoda.interfaces.GrayPercentManager
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import com.kwai.yoda.kernel.idc.IDCRouter
import com.kwai.yoda.util.YodaLogUtil
import java.util.concurrent.ConcurrentHashMap

/*
 * IDC 线路切换管理
 */
object IDCManager {
    /**
     * Switch keys: two URL lists, the per-host path configuration, and a boolean that turns that
     * configuration on.
     */
    private const val YODA_IDC_ALLOW_BLACK_LIST = "yoda_idc_allow_black_list"
    private const val YODA_IDC_ALLOW_WHITE_LIST = "yoda_idc_allow_white_list"
    private const val YODA_IDC_KCONF_CONFIG_LIST = "yoda_idc_kconf_config_info"
    private const val YODA_IDC_KCONF_CONFIG_LIST_ENABLE = "yoda_idc_kconf_config_info_enable"

    private var mIDCRouter: IDCRouter? = null
    private var mGrayPercentManager: GrayPercentManager? = null
    /**
     * Device gray value as text, refreshed by setGrayPercentManager and by each configuration
     * check whose percentage lies between 0 and 100; empty when no manager is set.
     */
    var mDidGrayPercent: String = ""
        private set
    private val TAG = "IDCManager"

    /**
     * Maps a host to the last resultType passed to switchHostWithMainHost; ConcurrentHashMap
     * rejects null keys, so a missing host is stored and read as the empty string.
     */
    private val idcSwitchInfoList = ConcurrentHashMap<String, String>()

    /**
     * Configuration for one host, filled by Gson from the switch value: exact paths and prefix
     * paths, each with a gray percentage string.
     */
    class KconfConfigInfo {
        class KconfConfigItem {
            @SerializedName("path")
            var path: String? = null

            @SerializedName("gray_percent")
            var grayPercent: String? = null
        }

        @SerializedName("full_path")
        var fullPathList: MutableList<KconfConfigItem>? = null

        @SerializedName("fuzzy_path")
        var fuzzyPathList: MutableList<KconfConfigItem>? = null

        // A missing percentage becomes 100, which isSwitchAllowedIDC allows outright. An
        // unparsable one becomes 0, which it denies.
        private fun transGrayToFloat(strGray: String?): Float? =
            try {
                if (strGray != null) strGray.toFloat()
                else 100f
            } catch (e: Exception) {
                YodaLogUtil.e(TAG, "isSwitchAllowedIDC, grayPercent parse error: ${e.message}")
                0f
            }

        // 全路径 > 模糊路径 > *
        fun getGrayPercent(path: String): Float? {
            // 全路径匹配
            for (info in fullPathList ?: listOf()) {
                if (TextUtils.equals(info.path, path)) {
                    return transGrayToFloat(info.grayPercent)
                }
            }

            // 模糊匹配，找到最长的fuzzy_path
            var maxLen = 0
            var ret: Float? = null
            fuzzyPathList?.filter {
                 it.path?.run { path.startsWith(this) }.nullAsFalse()
            }?.forEach {
                // Only a strictly longer prefix replaces the current pick, so the first of several
                // equal-length prefixes wins and an empty prefix never counts; e.g. for /a/b/c,
                // entries /a and /a/b give the percentage of /a/b.
                if ((it.path?.length ?: 0) > maxLen) {
                    maxLen = it.path?.length ?: 0
                    ret = transGrayToFloat(it.grayPercent)
                }
            }
            if (ret != null) return ret

            // 匹配 * 串
            for (info in fuzzyPathList ?: listOf()) {
                // The * entry is a catch-all used only when no exact or prefix entry matched; if
                // it is absent the result is null, which the caller treats as denied.
                if (TextUtils.equals(info.path, "*")) {
                    return transGrayToFloat(info.grayPercent)
                }
            }
            return null
        }
    }


    private var swichIDCKconfConfigEnabled: Boolean? = null

    /**
     * Read once on first use and then cached; within this object nothing else assigns the field,
     * so later changes to the switch are not picked up.
     */
    private fun isSwitchIDCKconfConfigEnabled(): Boolean {
        if (swichIDCKconfConfigEnabled != null) {
            return swichIDCKconfConfigEnabled!!
        }
        val value = Azeroth2.switch?.getBooleanValue(null, YODA_IDC_KCONF_CONFIG_LIST_ENABLE, false) ?: false
        swichIDCKconfConfigEnabled = value
        return value
    }

    private var switchIDCKconfConfigList: Map<String, KconfConfigInfo>? = null

    /**
     * Fetched lazily; if observerKconf has already stored an update, that value is returned
     * without a fresh read. Falls back to an empty map when the switch is unavailable.
     */
    private fun getSwitchIDCKconfConfigList(): Map<String, KconfConfigInfo> {
        if (switchIDCKconfConfigList != null) {
            return switchIDCKconfConfigList!!
        }
        val value = Azeroth2.switch?.getValue(
            null,
            YODA_IDC_KCONF_CONFIG_LIST,
            IDCKconfConfigType,
            defaultIDCKconfConfigValue
        ) ?: defaultIDCKconfConfigValue

        switchIDCKconfConfigList = value
        return value
    }

    /**
     * Declared before init because object properties and init blocks run in source order; placed
     * below it, these would still be null when init passes them to the switch.
     */
    private val defaultIDCKconfConfigValue: Map<String, KconfConfigInfo> = mutableMapOf<String, KconfConfigInfo>()
    private val IDCKconfConfigType = object : TypeToken<Map<String, KconfConfigInfo>>() {}.type

    private var switchIDCBlackList: Map<String, List<Map<String, String>>?>? = null
    private var switchIDCAllowList: Map<String, List<Map<String, String>>?>? = null

    /**
     * Unlike the observers, these initial reads have no fallback, so both lists stay null if
     * Azeroth2.switch is null.
     */
    init {
        switchIDCBlackList = Azeroth2.switch?.getValue(
            null,
            YODA_IDC_ALLOW_BLACK_LIST,
            YodaSwitchHelper.switchType,
            YodaSwitchHelper.defaultListValue
        )
        switchIDCAllowList = Azeroth2.switch?.getValue(
            null,
            YODA_IDC_ALLOW_WHITE_LIST,
            YodaSwitchHelper.switchType,
            YodaSwitchHelper.defaultListValue
        )

        // One listener serves both lists and tells them apart by key; a null value resets that
        // list to the default.
        val observer =
            object : IKwaiSwitchValueChangeListener<Map<String, List<Map<String, String>>?>?> {
                override fun onChanged(key: String, value: Map<String, List<Map<String, String>>?>?) {
                    YodaLogUtil.i("SessionSwitchManager", "idc white list onChanged, key:$key, value:$value")
                    if (TextUtils.equals(key, YODA_IDC_ALLOW_BLACK_LIST)) {
                        switchIDCBlackList = value ?: YodaSwitchHelper.defaultListValue
                    } else if (TextUtils.equals(key, YODA_IDC_ALLOW_WHITE_LIST)) {
                        switchIDCAllowList = value ?: YodaSwitchHelper.defaultListValue
                    }
                }
            }

        val observerKconf =
            object : IKwaiSwitchValueChangeListener<Map<String, KconfConfigInfo>?> {
                override fun onChanged(key: String, value: Map<String, KconfConfigInfo>?) {
                    if (TextUtils.equals(key, YODA_IDC_KCONF_CONFIG_LIST)) {
                        switchIDCKconfConfigList = value ?: defaultIDCKconfConfigValue
                    }
                }
            }

        Azeroth2.switch?.addObserver(
            null,
            YODA_IDC_ALLOW_BLACK_LIST,
            YodaSwitchHelper.switchType,
            YodaSwitchHelper.defaultListValue,
            observer
        )
        Azeroth2.switch?.addObserver(
            null,
            YODA_IDC_ALLOW_WHITE_LIST,
            YodaSwitchHelper.switchType,
            YodaSwitchHelper.defaultListValue,
            observer
        )
        Azeroth2.switch?.addObserver(
            null,
            YODA_IDC_KCONF_CONFIG_LIST, IDCKconfConfigType,
            defaultIDCKconfConfigValue, observerKconf
        )
    }

    // true 表示允许 IDC 切换
    private fun isSwitchAllowedIDC(originalUri: Uri): Boolean {
        // The block list is checked first, so a URL that appears on both lists is denied.
        if (YodaSwitchHelper.isPartlyMatchUrlList(originalUri, null, switchIDCBlackList)) {
            return false
        }

        if (YodaSwitchHelper.isPartlyMatchUrlList(originalUri, null, switchIDCAllowList)) {
            return true
        }


        // 未命中黑白名单时，走kconf配置
        if (isSwitchIDCKconfConfigEnabled()) {
            // Each missing piece (host, host entry, matching path percentage) denies the switch.
            val host = originalUri.host ?: return false
            val kconfInfo = getSwitchIDCKconfConfigList()[host] ?: return false
            val grayPercent = kconfInfo.getGrayPercent(originalUri.path ?: "") ?: return false
            if (grayPercent <= 0) return false

            var isMatch = false
            // Between 0 and 100, the device value is compared with the percentage times 1000, e.g.
            // 12.5 gives a threshold of 12500; with no GrayPercentManager, isMatch stays false.
            if (grayPercent >= 100) {
                isMatch = true
            } else {
                mGrayPercentManager?.run {
                    val didGrayPercent = getDeviceGrayPercent(3)
                    mDidGrayPercent = didGrayPercent.toString()
                    isMatch = (didGrayPercent < grayPercent * 1000)
                }
            }

            YodaLogUtil.i(TAG, "isSwitchAllowedIDC kconf: grayPercent:$grayPercent, isMatch:$isMatch")

            return isMatch
        }

        return false
    }

    /**
     * A null router is ignored, and the previous one is kept.
     */
    fun setIDCRouter(idcRouter: IDCRouter?) {
        idcRouter ?: return
        mIDCRouter = idcRouter
    }

    fun setGrayPercentManager(grayPercentManager: GrayPercentManager?) {
        mGrayPercentManager = grayPercentManager
        mDidGrayPercent = if (grayPercentManager == null) "" else grayPercentManager.getDeviceGrayPercent(3).toString()
    }

    /**
     * Returns null unless the URL parses and is allowed, and the router names a non-empty host
     * that differs from the original host.
     */
    fun getIDCUrlInfoByUrl(originalUrl: String?): IDCLoadInfo? {
        YodaLogUtil.i(TAG, "getIDCUrlInfoByUrl, originalUrl:$originalUrl")
        val originalUri = try {
            Uri.parse(originalUrl)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "getCurrentUrlInfo, exception: ${e.message}")
            null
        }

        originalUri ?: return null
        if (!isSwitchAllowedIDC(originalUri)) return null

        val currentHost = getCurrentHostWithMainHost(originalUri.host, originalUri.path) ?: return null

        if (TextUtils.isEmpty(currentHost) ) return null
        if (TextUtils.equals(currentHost, originalUri.host)) return null

        val newUrl = originalUri.buildUpon().authority(currentHost).build().toString()
        val info = IDCLoadInfo()
        info.realLoadUrl = newUrl
        info.realLoadHost = currentHost
        info.isReplace = true
        info.originalUrl = originalUrl
        info.originalHost = originalUri.host
        // The reason is looked up under the original host, while switchHostWithMainHost records it
        // under the host of the URL it received as current.
        info.switchReason = idcSwitchInfoList[originalUri.host ?: ""] ?: "UNKNOWN"
        return info
    }

    private fun getCurrentHostWithMainHost(mainHost: String?, path: String?): String? =
        mIDCRouter?.getCurrentHostWithMainHost(mainHost, path)


    // 切换线路的事件：
    fun switchHostWithMainHost(originalUrl: String?, currentUrl: String?, resultType: String?, errorCode: Int?) {
        YodaLogUtil.i(TAG, "switchHostWithMainHost, originalUrl: $originalUrl, currentUrl: $currentUrl, resultType:$resultType, errorCode：$errorCode")
        val currentUri = try {
            Uri.parse(currentUrl)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "getCurrentUrlInfo, currentUrl, exception: ${e.message}")
            null
        }

        currentUri ?: return

        // With no original URL, the current URL serves as both original and current.
        val originalUri = if (originalUrl.isNullOrEmpty()) currentUri else try {
            Uri.parse(originalUrl)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "getCurrentUrlInfo, originalUrl, exception: ${e.message}")
            null
        }

        originalUri ?: return
        if (!isSwitchAllowedIDC(originalUri)) return

        // Both are required because the router call receives them as the main host and path.
        if (originalUri.host.isNullOrEmpty()) return
        if (originalUri.path.isNullOrEmpty()) return
        // Recorded before the router call, so a later getIDCUrlInfoByUrl whose original host
        // matches this key reports resultType as its switch reason.
        idcSwitchInfoList[currentUri.host ?: ""] = resultType ?: "UNKNOWN"

        YodaLogUtil.i(TAG, "switchHostWithMainHost, originalUri host: ${originalUri.host},currentUri.host: ${currentUri.host}, resultType:$resultType, errorCode：$errorCode")
        mIDCRouter?.switchHostWithMainHost(originalUri.host ?: "", currentUri.host ?: "", true, originalUri.path ?: "", errorCode ?: 0, 0, null)
    }

}
