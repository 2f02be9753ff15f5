/*
 * Gson model of front-end dialog timings and an error code, which the platform passes through
 * unchanged.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

/**
 * 前端弹窗阶段，平台侧只做透传
 */
class H5DialogStage {
  @JvmField
  @SerializedName("dialogId")
  var dialogId = ""
  /**
   * Fields are nullable, so a JSON null can leave null here; readers must handle both null and the
   * 0 default.
   */
  @JvmField
  @SerializedName("userInteractionTs")
  var userInteractionTs: Long? = 0
  @JvmField
  @SerializedName("dialogCreateTs")
  var dialogCreateTs: Long? = 0
  @JvmField
  @SerializedName("dialogShowTs")
  var dialogShowTs: Long? = 0
  @JvmField
  @SerializedName("dialogFmpTs")
  var dialogFmpTs: Long? = 0
  @JvmField
  @SerializedName("errorCode")
  var errorCode: Int? = 0
}
