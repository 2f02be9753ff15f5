/*
 * Holds a URL, its load reason and its host, which setUrlInfo always sets together.
 */
package com.kwai.yoda.bridge

import android.net.Uri

/**
 * url信息
 */
class UrlInfo {
    var url: String? = null
        private set
    var host: String? = null
        private set
    var loadReason: String? = null
        private set

    fun setUrlInfo(url: String?, loadReason: String?, host: String? = null) {
        this.url = url
        this.loadReason = loadReason
        // Without a given host, the host is parsed from the URL; a parse exception gives an empty
        // host.
        this.host = host ?: try {
            Uri.parse(url).host
        } catch (e: Exception) {
            ""
        }
    }

    override fun toString(): String {
        return "url: $url - reason: $loadReason"
    }
}
