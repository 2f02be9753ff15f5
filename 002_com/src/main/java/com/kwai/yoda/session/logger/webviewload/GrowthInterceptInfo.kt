/*
 * Gson record of intercept details.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class GrowthInterceptInfo {

  @JvmField
  @SerializedName("intercept_info")
  var interceptInfo: String? = null

  /**
   * Starts as false rather than null, so Gson writes it even when never set.
   */
  @JvmField
  @SerializedName("is_replace")
  var isReplace: Boolean? = false

  @JvmField
  @SerializedName("intercepted_session_info")
  var interceptedSessionInfo: String? = null
}
