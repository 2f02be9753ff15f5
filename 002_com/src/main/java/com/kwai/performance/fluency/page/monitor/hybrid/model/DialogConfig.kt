/*
 * Gson model that pairs a dialog's id, read from the JSON key pageCode, with its Strategy.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class DialogConfig {
  @SerializedName("pageCode")
  var dialogId = ""
  @SerializedName("strategy")
  var strategy = Strategy()
}
