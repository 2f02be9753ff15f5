/*
 * Parses the url once at construction and serves both lookups from that.
 */
package com.kwai.yoda.interceptor

import android.net.Uri

/**
 * Reads the query params of a url: [get] gives the decoded value, [getFallback] the raw text
 * as written (for a value the page did not encode).
 */
class UriParamsParser(private val url: String?) {
    /**
     * Uri.parse does not decode. A null url throws here, so the uri is null and get returns null.
     */
    private val uri: Uri? = try {
        Uri.parse(url)
    } catch (e: Exception) {
        null
    }

    fun get(key: String): String? = uri?.getQueryParameter(key)

    fun getFallback(key: String): String? {
        val query = url?.substringAfter('?', "")?.substringBefore('#') ?: return null
        // Takes the first pair whose name matches, and a bare key gives "". So "?a=1%202&b" gives
        // "1%202" for a and "" for b.
        return query.split('&').firstOrNull { it.substringBefore('=') == key }?.substringAfter('=', "")
    }
}
