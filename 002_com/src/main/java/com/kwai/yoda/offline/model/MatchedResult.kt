package com.kwai.yoda.offline.model

/**
 * 匹配到的资源类，资源可能来自于离线包&客户端注入的JS
 */
data class MatchedResult(
  val prepareInjectUrls: MutableSet<String>,
  val needInjectUrls: Array<String>,
  val datas: ByteArray? = null,
  val mimeType: String? = null,
  val responseHeaders: MutableMap<String, String>? = null,
  val codeCacheDatas: ByteArray? = null,
  val codeCacheErrorMsg: String? = null,
  val codeCacheLastTag: String? = null
)
