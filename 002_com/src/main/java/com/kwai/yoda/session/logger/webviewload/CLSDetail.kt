/*
 * Gson record of a score, a scroll flag and a time, whose property timeInMillis serializes as
 * time.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class CLSDetail(
  @SerializedName("score")
  var score: Double? = null,

  @SerializedName("scroll")
  var scroll: Boolean? = null,

  @SerializedName("time")
  var timeInMillis: Long? = null
)
