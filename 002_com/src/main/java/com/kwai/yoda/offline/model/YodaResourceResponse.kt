/*
 * Wraps WebView's WebResourceResponse with three mutable fields that record where a served
 * resource came from. Both constructors pass straight to the matching super constructor and leave
 * these fields at their empty defaults.
 */
package com.kwai.yoda.offline.model

import android.webkit.WebResourceResponse
import java.io.InputStream

class YodaResourceResponse : WebResourceResponse {

  /**
   * 资源来源于主包还是分包
   */
  @JvmField
  var isMainSource: Boolean = false

  /**
   * 命中 key 的文件路径
   */
  @JvmField
  var filepath: String = ""

  /**
   * 记录资源命中的离线包 hyId
   */
  var sourceHyId: String = ""

  constructor(mimeType: String?, encoding: String?, data: InputStream?) : super(
    mimeType, encoding, data)

  constructor(
    mimeType: String?, encoding: String?, statusCode: Int, reasonPhrase: String,
    responseHeaders: MutableMap<String, String>?, data: InputStream?) : super(mimeType, encoding,
    statusCode, reasonPhrase, responseHeaders, data)
}
