/*
 * Gson record of one tagged timestamp and whether it was taken on the main thread.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class KsCorePerformance(
  @SerializedName("onMainThread")
  var onMainThread: Boolean?,

  @SerializedName("timeStamp")
  var timeStamp: Long?,

  @SerializedName("tag")
  var tag: String?
)
