/*
 * Gson record of a cold start flag and a map of named launch flags; both stay null until set.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class AppColdStartInfo {

  @JvmField
  @SerializedName("app_cold_start")
  var appColdStart: Boolean? = null

  @JvmField
  @SerializedName("app_launch_info")
  var appLaunchInfo: Map<String, Boolean>? = null
}
