/*
 * Gson record of one download's URL, user agent, disposition, type, length and time, copied from
 * constructor arguments.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class DownloadFileInfo(
  url: String?,
  userAgent: String?,
  contentDisposition: String?,
  mimeType: String?,
  contentLength: Long?,
  time: Long?) {

  /**
   * url and userAgent have no declared type, so they are inferred as String? from the constructor
   * parameters; only these properties, not the parameters, are serialized.
   */
  @JvmField
  @SerializedName("url")
  var url = url

  @JvmField
  @SerializedName("userAgent")
  var userAgent = userAgent

  @JvmField
  @SerializedName("contentDisposition")
  var contentDisposition: String? = contentDisposition

  @JvmField
  @SerializedName("mimeType")
  var mimeType: String? = mimeType

  @JvmField
  @SerializedName("contentLength")
  var contentLength: Long? = contentLength

  @JvmField
  @SerializedName("time")
  var time: Long? = time
}
