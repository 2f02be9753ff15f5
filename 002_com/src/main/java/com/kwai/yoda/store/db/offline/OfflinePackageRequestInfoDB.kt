/*
 * Keeps the server's data for one package together with its local download state, which the
 * inherited status field holds. The predicates read loadType, isThrottled and status to choose
 * between pre-download, lazy load or neither. fromNet turns the network model into this stored
 * form.
 */
package com.kwai.yoda.store.db.offline

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.offline.model.CommonOfflinePackageInfo
import com.kwai.yoda.offline.model.NetOfflinePackageInfo

/**
 * What the server says about one offline package (where to download it, how to load it) and
 * the state of its download here.
 */
class OfflinePackageRequestInfoDB : CommonOfflinePackageInfo() {
    @JvmField
    @SerializedName("packageUrl")
    var packageUrl: String = ""

    /**
     * Null when the server sent no patch, or sent one that fails isValid(); see fromNet.
     */
    @JvmField
    @SerializedName("patch")
    var patch: OfflinePackagePatchInfoDB? = null

    @JvmField
    @SerializedName("isThrottled")
    var isThrottled: Boolean = false

    @JvmField
    @SerializedName("isImportant")
    var isImportant: Boolean = false

    @JvmField
    @SerializedName("isCommon")
    var isCommon: Boolean = false

    /**
     * shouldUpdateImmediately() holds only when this is IMMEDIATELY; the default is
     * AFTER_DOWNLOAD.
     */
    @JvmField
    @SerializedName("updateMode")
    var updateMode: Int = UpdateMode.AFTER_DOWNLOAD

    @JvmField
    @SerializedName("downloadCostTime")
    var downloadCostTime: Long = 0L

    /** A package the server no longer offers: no known package type or no version. */
    fun isDeprecated(): Boolean = packageType == PackageType.UNKNOWN || version <= 0

    fun shouldUpdateImmediately(): Boolean = updateMode == UpdateMode.IMMEDIATELY

    /** Whether to download now, ahead of use: pre-load packages (wifi-only ones on wifi). */
    fun shouldPreDownload(isWifi: Boolean): Boolean {
        // A throttled package is never picked, and neither is one already DOWNLOADED or
        // DOWNLOADING, so checking again while a download runs does not start a second one.
        if (isThrottled || isDownloaded() || isDownloading()) return false
        // PRE answers true on any network. PRE_WIFI answers true only when isWifi, so a PRE_WIFI
        // package with isWifi false gives false. LOAD packages are left to shouldLazyLoad.
        return loadType == LoadType.PRE || (loadType == LoadType.PRE_WIFI && isWifi)
    }

    /** Whether to download when a page that uses it opens. */
    fun shouldLazyLoad(): Boolean = !isThrottled && loadType == LoadType.LOAD && !isDownloaded() && !isDownloading()

    fun isDownloaded(): Boolean = status == Status.DOWNLOADED

    fun isDownloading(): Boolean = status == Status.DOWNLOADING

    fun resetStatus() {
        // Back at NONE, the package can again be picked by shouldPreDownload or shouldLazyLoad.
        status = Status.NONE
    }

    fun onlyWifi(): Boolean = loadType == LoadType.PRE_WIFI

    companion object {
        /**
         * status and downloadCostTime are not set here, so they keep their defaults.
         */
        @JvmStatic
        fun fromNet(info: NetOfflinePackageInfo): OfflinePackageRequestInfoDB = OfflinePackageRequestInfoDB().apply {
            hyId = info.hyId
            version = info.version
            loadType = info.loadType
            packageType = info.packageType
            md5 = info.md5
            domainMap = info.domainMap
            packageUrl = info.packageUrl
            // A patch failing isValid() is dropped, which leaves patch null.
            patch = info.patch?.takeIf { it.isValid() }?.let { OfflinePackagePatchInfoDB.fromNet(it) }
            isThrottled = info.isThrottled
            isImportant = info.isImportant
            isCommon = info.isCommon
            updateMode = info.updateMode
        }
    }
}
