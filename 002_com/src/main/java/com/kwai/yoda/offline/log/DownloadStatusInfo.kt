/*
 * Collects Gson-serialized diagnostics about downloading an offline package, mostly about whether
 * a patch could be applied. The constructor snapshots the old version, patch info and package type
 * from the request record, whether a zip already exists for its hyId, and whether a downloader is
 * registered. updateKDiffInfo and updateNotPatchInfo fill the remaining fields later.
 */
package com.kwai.yoda.offline.log

import com.google.gson.annotations.SerializedName
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.offline.OfflinePackageHandler
import com.kwai.yoda.store.db.offline.OfflinePackagePatchInfoDB
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB

class DownloadStatusInfo(oldVer: Int?, requestInfo: OfflinePackageRequestInfoDB) {
  @JvmField
  @SerializedName("hy_old_version")
  var hyOldVersion: Int? = null

  @JvmField
  @SerializedName("diff")
  var diff: OfflinePackagePatchInfoDB? = null

  @JvmField
  @SerializedName("package_type")
  var packageType: Int? = null

  @JvmField
  @SerializedName("has_KDiff")
  var hasKDiff: Boolean? = null

  /**
   * Private but still serialized by Gson through the annotation; only updateKDiffInfo writes these
   * KDiff timing and error fields.
   */
  @SerializedName("KDiff_st")
  private var KDiffSt: Long? = null
  @SerializedName("KDiff_et")
  private var KDiffEt: Long? = null
  @SerializedName("KDiff_error_et")
  private var KDiffErrorEt: Long? = null
  @SerializedName("KDiff_error_msg")
  private var KDiffErrorMsg: String? = null

  @JvmField
  @SerializedName("has_zip")
  var hasZip: Boolean? = null
  @JvmField
  @SerializedName("has_downloader")
  var hasDownloader: Boolean? = null

  @SerializedName("not_patch_code")
  private var notPatchCode: Int? = null
  @SerializedName("not_patch_msg")
  private var notPatchMsg: String? = null

  init {
    hyOldVersion = oldVer
    diff = requestInfo.patch
    packageType = requestInfo.packageType
    hasZip = OfflinePackageHandler.isZipFileExists(requestInfo.hyId)
    hasDownloader = Azeroth2.getDownloader() != null
  }

  fun updateKDiffInfo() {
    // Each field is set only while still null, so repeated calls keep the first values seen, even
    // a hasKDiff of false; a missing KDiff plugin leaves the other four null.
    hasKDiff = hasKDiff ?: YodaV2.pluginHolder.kDiff?.hasInstalled().nullAsFalse()
    KDiffSt = KDiffSt ?: YodaV2.pluginHolder.kDiff?.initSt
    KDiffEt = KDiffEt ?: YodaV2.pluginHolder.kDiff?.initEt
    KDiffErrorEt = KDiffErrorEt ?: YodaV2.pluginHolder.kDiff?.errorEt
    KDiffErrorMsg = KDiffErrorMsg ?: YodaV2.pluginHolder.kDiff?.errorMsg
  }

  /**
   * Unlike the KDiff fields, each call overwrites any earlier code and message.
   */
  fun updateNotPatchInfo(code: Int, msg: String?) {
    notPatchCode = code
    notPatchMsg = msg
  }
}
