/*
 * Gson shape of an RPC reply sent via sendMessage; result defaults to 0 and method to empty, so
 * callers fill them from the request.
 */
package com.kwai.yoda.kernel.dev

import com.google.gson.annotations.SerializedName

/**
 * 标准 rpc 回调，需要外部根据请求补全 result，message，params，target 信息
 */
class DevToolResponse {
  @JvmField
  @SerializedName("method")
  var method: String = ""

  @JvmField
  @SerializedName("result")
  var result: Int = 0

  @JvmField
  @SerializedName("message")
  var message: String? = null

  @JvmField
  @SerializedName("params")
  var params: Any? = null

  @JvmField
  @SerializedName("to")
  var target: TargetInfo? = null
}
