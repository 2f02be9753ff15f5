/*
 * Gson shape of an RPC request with a method name, a JsonObject of params and an optional to
 * target.
 */
package com.kwai.yoda.kernel.dev

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * 标准 rpc 请求，注意补全 method，以及 target 信息
 */
class DevToolRequest {
  @JvmField
  @SerializedName("method")
  var method: String = ""

  @JvmField
  @SerializedName("params")
  var params: JsonObject? = null

  @JvmField
  @SerializedName("to")
  var target: TargetInfo? = null
}
