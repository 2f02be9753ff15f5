/*
 * Gson model that names a page by component and bundleId, with staticPage marking it static or
 * dynamic.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class KrnConfig {

  @SerializedName("component")
  var component = ""

  @SerializedName("bundleId")
  var bundleId = ""

  /**
   * true：静态页面
   * false：动态页面
   */
  @SerializedName("staticPage")
  var staticPage = false

}
