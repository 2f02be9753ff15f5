/*
 * Gson model that holds one webview page URL from the hybrid config lists.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

/**
 * 当前APP log数据契约中h5代表webview
 */
class H5Config {
  @SerializedName("url")
  var url = ""
}
