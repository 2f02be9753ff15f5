/*
 * Gson record of a size, a text flag and a time; timeInMillis serializes under the key time.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class LCPDetail(
  @SerializedName("text")
  var text: Boolean? = null,

  @SerializedName("size")
  var size: Long? = null,

  @SerializedName("time")
  var timeInMillis: Long? = null
)
