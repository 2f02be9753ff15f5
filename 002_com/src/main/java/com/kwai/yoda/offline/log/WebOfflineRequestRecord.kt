/*
 * Gson-serialized record of one web request checked against offline packages, with its url,
 * matched file path, status and failure message.
 */
package com.kwai.yoda.offline.log

import com.google.gson.annotations.SerializedName

class WebOfflineRequestRecord {
  @JvmField
  @SerializedName("hy_id")
  var hyId: String = ""

  @JvmField
  @SerializedName("hy_version")
  var hyVersion: Int = 0

  @JvmField
  @SerializedName("load_type")
  var loadType: Int = 0

  @JvmField
  @SerializedName("status")
  var statusCode: String = ""

  @JvmField
  @SerializedName("match_fail_Msg")
  var matchFailMsg: String? = null

  @JvmField
  @SerializedName("filepath")
  var filepath: String = ""

  @JvmField
  @SerializedName("url")
  var url: String = ""

  /**
   * An empty hyId, the default, means no offline package matched.
   */
  fun isMatchedOffline(): Boolean = hyId.isNotEmpty()
}
