/*
 * Gson model that names one front-end dialog by its dialogId key.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class H5DialogConfig {
  @SerializedName("dialogId")
  var dialogId = ""
}
