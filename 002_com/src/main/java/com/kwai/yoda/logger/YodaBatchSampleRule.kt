/*
 * Gson-mapped sampling rule per event key; sampleSwitch caches the sampling decision once made.
 */
package com.kwai.yoda.logger

import com.google.gson.annotations.SerializedName

internal class YodaBatchSampleRule {
  @JvmField
  @SerializedName("event_key")
  var eventKey: String? = null

  @JvmField
  @SerializedName("sample_ratio")
  var sampleRatio: Float? = null

  @JvmField
  var sampleSwitch: Boolean? = null
}
