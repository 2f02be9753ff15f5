/*
 * Turns an OkHttp request's query string, URL-encoded form body or multipart text parts into
 * name-to-value maps, and tests the body's media type. Form bodies not of type FormBody are
 * written to a buffer, split, and decoded by the two percentDecode helpers.
 */
package com.velbeno.network.internal

import java.io.IOException
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.Util
import okio.Buffer

/**
 * A name without a value, as in ?flag, maps to an empty string.
 */
fun Request.getQueryMap(): Map<String, String> {
  return url().queryParameterNames().associateWith { key -> url().queryParameter(key) ?: "" }
}

fun Request.getFormBodyMap(): Map<String, String> {
  // Anything but a URL-encoded form body yields an empty map.
  if (!this.isFormBody()) return emptyMap()
  val body = this.body()
  if (body !is FormBody) return this.getFormBodyMapByBuffer()
  // The first value of a repeated field wins.
  val map = mutableMapOf<String, String>()
  for (index in 0 until body.size()) {
    if (!map.containsKey(body.name(index))) {
      map[body.name(index)] = body.value(index)
    }
  }
  return map
}

/**
 * For a=1&b=x%20y&a=2&c the result is {a=1, b=x y}: the repeated name keeps its first value, and c
 * is dropped because it has no '='.
 */
private fun Request.getFormBodyMapByBuffer(): Map<String, String> {
  val body = this.body() ?: return emptyMap()
  val buffer = Buffer()
  return try {
    body.writeTo(buffer)
    val map = mutableMapOf<String, String>().apply {
      buffer.readUtf8().split("&").forEach {
        val items = it.split("=")
        if (items.isNotEmpty() && items.size == 2) {
          val name = items[0].percentDecode()
          val value = items[1].percentDecode()
          if (!containsKey(name)) {
            put(name, value)
          }
        }
      }
    }

    return map
  } catch (e: IOException) {
    emptyMap()
  } finally {
    buffer.close()
  }
}

const val NAME = "name=\""

/**
 * Parts flagged by multipartFileIdentifier are skipped, and a name repeated across parts keeps its
 * last value through toMap.
 */
fun Request.getMultipartBodyFormMap(multipartFileIdentifier: (RequestBody) -> Boolean): Map<String, String> {
  val body = this.body()
  if (body !is MultipartBody) return emptyMap()
  return body.parts().mapNotNull {
    val headers = it.headers()
    val body = it.body()
    if (multipartFileIdentifier.invoke(body)) {
      return@mapNotNull null
    }
    if (headers != null) {
      val disposition = headers[headers.name(0)]
      if (disposition.isNullOrEmpty()) return@mapNotNull null

      val buffer = Buffer()
      return@mapNotNull try {
        // Only the first header is read, and the name is taken from just after name=" to the
        // character before the last, so form-data; name="user" gives user.
        val name = disposition.substring(
          disposition.indexOf(NAME) + NAME.length,
          disposition.length - 1
        )
        it.body().writeTo(buffer)
        name to buffer.readUtf8()
      } catch (e: Exception) {
        null
      } finally {
        buffer.close()
      }
    }

    return@mapNotNull null
  }.toMap()
}


/**
 * These checks match by substring, so application/json; charset=utf-8 counts, and a missing body
 * or content type gives false.
 */
fun Request.isFormBody(): Boolean = this.contentType()?.contains("application/x-www-form-urlencoded") ?: false

fun Request.isJsonBody(): Boolean = this.contentType()?.contains("application/json") ?: false

fun Request.isStreamBody(): Boolean = this.contentType()?.contains("application/octet-stream") ?: false

private fun Request.contentType(): String? {
  val requestBody = this.body() ?: return null
  val contentType = requestBody.contentType() ?: return null
  return contentType.toString()
}

/**
 * Text before the first '%' or '+' is copied as is and the rest is decoded, so a%20b+c becomes a b
 * c.
 */
private fun String.percentDecode(): String {
  this.forEachIndexed { index, c ->
    if (c == '%' || c == '+') {
      val out = Buffer().apply {
        writeUtf8(this@percentDecode, 0, index)
        percentDecode(this, this@percentDecode, index, this@percentDecode.length)
      }
      return out.readUtf8()
    }
  }

  // No '%' or '+' characters were found. The string does not need to be decoded.
  return this.substring(0, this.length)
}

/**
 * Escapes are written as raw bytes, so %C3%A9 rejoins into one character when the buffer is read
 * as UTF-8.
 */
private fun percentDecode(out: Buffer, encoded: String, pos: Int, limit: Int) {
    var codePoint: Int
    var i = pos
    while (i < limit) {
        codePoint = encoded.codePointAt(i)
        when {
            // A '%' without two characters after it falls to the else branch and is kept.
            codePoint == '%'.code && i + 2 < limit -> {
                val d1 = Util.decodeHexDigit(encoded[i + 1])
                val d2 = Util.decodeHexDigit(encoded[i + 2])
                if (d1 != -1 && d2 != -1) {
                    out.writeByte((d1 shl 4) + d2)
                    i += 2 + Character.charCount(codePoint)
                } else {
                    out.writeUtf8CodePoint(codePoint) // Invalid escape sequence: leave the % as-is.
                    i += Character.charCount(codePoint)
                }
            }
            codePoint == '+'.code -> {
                out.writeByte(' '.code)
                i += Character.charCount(codePoint)
            }
            else -> {
                out.writeUtf8CodePoint(codePoint)
                i += Character.charCount(codePoint)
            }
        }
    }
}
