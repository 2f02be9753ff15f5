/*
 * Holds one log entry as Gson-serializable fields; YodaLogcat fills it and sends it as the
 * eventInfo of a sendNativeLog dev-tool event.
 */
package com.kwai.yoda.kernel.debug

import com.google.gson.annotations.SerializedName

data class YodaLogInfo(
  @JvmField
  @SerializedName("tag")
  val tag: String?,
  @JvmField
  @SerializedName("level")
  val level: String?,
  @JvmField
  @SerializedName("thread")
  val thread: String?,
  @JvmField
  @SerializedName("caller")
  val caller: String?,
  @JvmField
  @SerializedName("process")
  val process: String?,
  @JvmField
  @SerializedName("message")
  val message: String?,
  @JvmField
  @SerializedName("stacktrace")
  val stacktrace: String?
)
