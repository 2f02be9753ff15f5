/*
 * Gson shape of the to field that addresses a request, response or event by WebView id, target id
 * or group names.
 */
package com.kwai.yoda.kernel.dev

import com.google.gson.annotations.SerializedName

/**
 * @webviewId：可缺失
 * @targetId：可缺失
 * @group：分组，可缺失，取值见 GroupType
 */
class TargetInfo {
  @JvmField
  @SerializedName("webviewId")
  var webviewId: String? = null

  @JvmField
  @SerializedName("targetId")
  var targetId: String? = null

  @JvmField
  @SerializedName("group")
  var group: List<String>? = null

  /**
   * SOURCE retention drops the annotation after compilation; only the string constants end up in
   * group.
   */
  @Retention(AnnotationRetention.SOURCE)
  annotation class GroupType {
    companion object {
      const val UNKNOWN = "unknown"
      const val NATIVE = "native"
      const val CLIENT = "client"
      const val INSPECTOR = "inspector"
      const val DEV_TOOL = "yodaDevtool"
    }
  }
}
