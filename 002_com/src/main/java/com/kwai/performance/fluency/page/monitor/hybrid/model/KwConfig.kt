/*
 * Gson model that names one kw app by its appId key.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class KwConfig {
  @SerializedName("appId")
  var appId = ""
}
