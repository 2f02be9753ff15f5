/*
 * Gson-serialized description of one offline package load, keyed by hyId and version, with a
 * result type defaulting to OTHER and optional error text and download diagnostics.
 */
package com.kwai.yoda.offline.log

import com.google.gson.annotations.SerializedName

class OfflinePackageLoadDimension {
  @JvmField
  @SerializedName("hy_id")
  var hyId: String = ""

  @JvmField
  @SerializedName("hy_version")
  var version: String = ""

  @JvmField
  @SerializedName("load_type")
  var loadType: String = ""

  @JvmField
  @SerializedName("result_type")
  var resultType: String = "OTHER"

  @JvmField
  @SerializedName("error_msg")
  var errorMessage: String? = null

  @JvmField
  @SerializedName("download_status_info")
  var downloadStatusInfo: DownloadStatusInfo? = null

  @JvmField
  @SerializedName("is_patch")
  var isPatch: Boolean = false
}
