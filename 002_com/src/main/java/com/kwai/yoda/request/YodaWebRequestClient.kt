/*
 * Fetches a page's resource natively over HttpURLConnection and wraps it as a YodaResourceResponse
 * for the web view. Only GET requests over http or https are tried. The request's own headers are
 * sent, along with the cookies CookieManager holds for the url, and the whole body is read into
 * memory. A status outside 2xx, or any exception, yields null.
 */
package com.kwai.yoda.request

import android.webkit.CookieManager
import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.offline.model.YodaResourceResponse
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a page's GET resource natively (with the page's cookies), so its response can be
 * handed to the web view; null when it cannot.
 */
class YodaWebRequestClient {
    fun resourceRequest(request: YodaResourceRequest): YodaResourceResponse? {
        val url = request.url
        // The method check ignores case, so "get" passes; any other scheme, such as file or data,
        // returns null.
        if (!request.method.equals("GET", true) || (url.scheme != "http" && url.scheme != "https")) {
            return null
        }
        return try {
            val connection = URL(url.toString()).openConnection() as HttpURLConnection
            request.requestHeaders.forEach { (k, v) -> connection.setRequestProperty(k, v) }
            // Cookies are set after the request's headers, and setRequestProperty replaces an
            // existing value, so this overrides any Cookie header the request carried.
            CookieManager.getInstance().getCookie(url.toString())?.let { connection.setRequestProperty("Cookie", it) }
            val code = connection.responseCode
            if (code !in 200..299) {
                connection.disconnect()
                return null
            }
            // The whole body is buffered before disconnecting, so the stream that is returned does
            // not depend on the open connection.
            val bytes = connection.inputStream.use { it.readBytes() }
            val contentType = connection.contentType ?: "application/octet-stream"
            val headers = mutableMapOf<String, String>()
            // A null header name (the status line) and an empty value list are skipped, and
            // repeated headers are joined with commas.
            connection.headerFields.forEach { (k, v) -> if (k != null && v.isNotEmpty()) headers[k] = v.joinToString(",") }
            connection.disconnect()
            // A content type of "text/html; charset=utf-8" gives mime "text/html" and encoding
            // "utf-8"; without "charset=" the encoding is null.
            YodaResourceResponse(
                contentType.substringBefore(';').trim(),
                contentType.substringAfter("charset=", "").trim().ifEmpty { null },
                code, connection.responseMessage ?: "OK", headers, ByteArrayInputStream(bytes)
            )
        } catch (e: Exception) {
            null
        }
    }
}
