/*
 * Gson record holding one optional string under the key loading_wait_info.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class ExtraInfo {

  @JvmField
  @SerializedName("loading_wait_info")
  var loadingWaitInfo: String? = null
}
