/*
 * Immutable holder for a resource response whose body is an in-memory byte stream.
 */
package com.kwai.yoda.offline.model

import java.io.ByteArrayInputStream

class YodaCompatResponse(
  val mimeType: String?,
  val encoding: String?,
  val statusCode: Int,
  val reasonPhase: String,
  val headers: Map<String, String>,
  val data: ByteArrayInputStream,
  val cacheType: String
)
