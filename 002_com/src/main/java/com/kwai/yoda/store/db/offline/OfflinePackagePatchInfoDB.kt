/*
 * Stores a package patch as JSON fields, which fromNet copies one for one from the network model.
 * A record that fromNet has not filled keeps -1 for sourceVersion and size, and empty strings.
 */
package com.kwai.yoda.store.db.offline

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.offline.model.OfflinePackagePatchInfo

/**
 * The patch (diff) of an offline package as kept with its request info.
 */
class OfflinePackagePatchInfoDB {
    @JvmField
    @SerializedName("sourceVersion")
    var sourceVersion: Int = -1

    @JvmField
    @SerializedName("patchPackageUrl")
    var patchPackageUrl: String = ""

    @JvmField
    @SerializedName("md5")
    var md5: String = ""

    @JvmField
    @SerializedName("size")
    var size: Long = -1L

    companion object {
        /**
         * Copies all four fields without checks; the request-info side calls it only for patches
         * whose isValid() holds.
         */
        @JvmStatic
        fun fromNet(patch: OfflinePackagePatchInfo): OfflinePackagePatchInfoDB = OfflinePackagePatchInfoDB().apply {
            sourceVersion = patch.sourceVersion
            patchPackageUrl = patch.patchPackageUrl
            md5 = patch.md5
            size = patch.size
        }
    }
}
