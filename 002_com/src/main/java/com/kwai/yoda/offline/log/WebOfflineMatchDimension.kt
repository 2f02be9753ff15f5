/*
 * Gson-serialized summary of how a web page matched one offline package. It starts from a hyId,
 * optionally with version and load type, is filled from the stored match info by
 * updateFromMatchInfo, and gains one url and file pair per addMatchRecord call.
 */
package com.kwai.yoda.offline.log

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.store.db.offline.OfflinePackageMatchInfoDB

open class WebOfflineMatchDimension(hyId: String) {
  @JvmField
  @SerializedName("hy_id")
  var hyId: String = ""

  @JvmField
  @SerializedName("hy_version")
  var version: Int = 0

  @JvmField
  @SerializedName("hy_load_type")
  var loadType: Int = 0

  @JvmField
  @SerializedName("has_hy_config")
  var hasConfig: Boolean = false

  @JvmField
  @SerializedName("hy_package_type")
  var packageType: Int = 0

  @JvmField
  @SerializedName("is_common")
  var isCommon: Boolean? = null

  @JvmField
  @SerializedName("has_hy_package")
  var hasPackage: Boolean = false

  @JvmField
  @SerializedName("hy_count")
  var count: Int = 0

  @JvmField
  @SerializedName("url")
  var urls: MutableList<String> = arrayListOf()

  @JvmField
  @SerializedName("files")
  var files: MutableList<String> = arrayListOf()

  constructor(hyId: String, version: Int, loadType: Int) : this(hyId) {
    this.version = version
    this.loadType = loadType
  }

  fun addMatchRecord(
    url: String,
    file: String
  ) {
    // urls and files grow together, so the same index in each belongs to one match, and count
    // equals their size unless a list is changed elsewhere.
    urls.add(url)
    files.add(file)
    count++
  }

  init {
    this.hyId = hyId
  }

  fun updateFromMatchInfo(matchInfo: OfflinePackageMatchInfoDB) {
    hasConfig = true
    version = matchInfo.version
    loadType = matchInfo.loadType
    packageType = matchInfo.packageType
    isCommon = matchInfo.isCommon
  }

}
