/*
 * Per-dialog handling rules: render takes RenderType values, and network holds the api matching
 * rule.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

class Strategy {

  /**
   * 渲染处理逻辑，取值见RenderType
   */
  @SerializedName("render")
  var render = 0

  @SerializedName("network")
  var network = Network()

}
