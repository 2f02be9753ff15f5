/*
 * Holds the stored record of one installed package, read and written as JSON under the
 * @SerializedName keys, with @JvmField exposing each property to Java as a plain field.
 * fromRequestInfo seeds a record from a package's request info. Fields that it leaves at their
 * defaults have to be set on the record separately.
 */
package com.kwai.yoda.store.db.offline

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.offline.model.ManifestContentParam

/**
 * An installed offline package: its files' manifest entries (url path to content params) and
 * the domain mapping that pages are matched against.
 */
class OfflinePackageMatchInfoDB {
    @JvmField
    @SerializedName("hyId")
    var hyId: String = ""

    @JvmField
    @SerializedName("version")
    var version: Int = 0

    @JvmField
    @SerializedName("loadType")
    var loadType: Int = 0

    @JvmField
    @SerializedName("packageType")
    var packageType: Int = 0

    @JvmField
    @SerializedName("isCommon")
    var isCommon: Boolean = false

    @JvmField
    @SerializedName("isImportant")
    var isImportant: Boolean = false

    /** 1 = installed from a full package, 2 = from a patch. */
    @JvmField
    @SerializedName("installMode")
    var installMode: Int = 0

    @JvmField
    @SerializedName("size")
    var size: Long = 0L

    @JvmField
    @SerializedName("fileCount")
    var fileCount: Int = 0

    /**
     * A record built in code starts with its own empty LinkedHashMap, never a shared one.
     */
    @JvmField
    @SerializedName("contentMap")
    var contentMap: Map<String, ManifestContentParam> = LinkedHashMap()

    @JvmField
    @SerializedName("domainFileMap")
    var domainFileMap: Map<String, String> = LinkedHashMap()

    companion object {
        // Copies the identity and load settings and takes domainFileMap from getCdnFileMap().
        // installMode, size and fileCount stay 0, and contentMap stays an empty map.
        @JvmStatic
        fun fromRequestInfo(info: OfflinePackageRequestInfoDB): OfflinePackageMatchInfoDB = OfflinePackageMatchInfoDB().apply {
            hyId = info.hyId
            version = info.version
            loadType = info.loadType
            packageType = info.packageType
            isCommon = info.isCommon
            isImportant = info.isImportant
            domainFileMap = info.getCdnFileMap()
        }
    }
}
