/*
 * Gson model of one platform dialog's timing record: the page, session and dialog ids, a timestamp
 * for each lifecycle step, a dynamic-page flag, a sampling rate and a result code.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import com.google.gson.annotations.SerializedName

/**
 * 平台层弹窗阶段
 */
class DialogStage {

  /**
   * JvmField exposes each property as a plain Java field, so Java callers read and write it
   * directly without getters or setters.
   */
  @JvmField
  @SerializedName("pageName")
  var pageName = ""
  @JvmField
  @SerializedName("sessionId")
  var sessionId = ""
  @JvmField
  @SerializedName("dialogId")
  var dialogId = ""
  /**
   * Timestamps default to 0 until assigned, so any step that is never set serializes as 0.
   */
  @JvmField
  @SerializedName("finishDrawTs")
  var finishDrawTs = 0L
  @JvmField
  @SerializedName("onInitTs")
  var onInitTs = 0L
  @JvmField
  @SerializedName("onCreateTs")
  var onCreateTs = 0L
  @JvmField
  @SerializedName("onViewCreatedTs")
  var onViewCreatedTs = 0L
  @JvmField
  @SerializedName("firstFrameTs")
  var firstFrameTs = 0L
  @JvmField
  @SerializedName("requestEndTs")
  var requestEndTs = 0L
  @JvmField
  @SerializedName("isDynamicPage")
  var isDynamicPage = false
  @JvmField
  @SerializedName("samplingRate")
  var samplingRate = 0f
  @JvmField
  @SerializedName("resultCode")
  var resultCode = 0
}
