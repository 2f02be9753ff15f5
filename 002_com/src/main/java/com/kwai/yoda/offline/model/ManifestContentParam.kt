package com.kwai.yoda.offline.model

import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

class ManifestContentParam {
  /** HTTP 状态码 */
  @JvmField
  @SerializedName("Status")
  var status: Int = 0

  /** HTTP 请求返回内容类型 */
  @JvmField
  @SerializedName("Content-Type")
  var contentType: String = ""

  /** manifest 映射中指定了别名地址，使用别名地址进行缓存 */
  @SerializedName("alias")
  var alias: String = ""

  /**
   * responseHeaders 包含两部分
   * 1. 通过 httpHeader 字典，为对应的文件路径添加请求头信息
   * 2. 除了响应码与内容类型之外的自定义响应头，如 Etag、Cache-Control 等
   */
  @JvmField
  @SerializedName("headers")
  var headerMap: Map<String, String> = LinkedHashMap()
}
