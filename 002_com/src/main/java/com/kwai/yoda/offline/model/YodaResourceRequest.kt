/*
 * Copies a WebResourceRequest into a form that can be changed: method and headers can be edited
 * directly, and the url only through the chainable setUri.
 */
package com.kwai.yoda.offline.model

import android.net.Uri
import android.webkit.WebResourceRequest

/**
 * A resource request of a page, whose url may be replaced (e.g. by the data-centre host).
 */
class YodaResourceRequest(request: WebResourceRequest) {
    var url: Uri = request.url
        private set

    /**
     * A null method from the platform defaults to GET.
     */
    var method: String = request.method ?: "GET"

    /**
     * The headers are copied into a new HashMap, so edits here leave the platform request
     * unchanged; null headers give an empty map.
     */
    val requestHeaders: MutableMap<String, String> = HashMap(request.requestHeaders ?: emptyMap())

    val isForMainFrame: Boolean = request.isForMainFrame

    fun setUri(uri: Uri): YodaResourceRequest {
        url = uri
        return this
    }
}
