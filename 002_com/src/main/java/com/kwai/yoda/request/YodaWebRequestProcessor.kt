/*
 * Decides how an intercepted web request is served. buildInterceptResponse classifies the request
 * with isApiRequest and sends non-API requests to the proxy client, while
 * buildResourceResponseFromFile answers requests from offline packages through the matcher. Both
 * helpers are created lazily, so a processor costs nothing until it is first used. The matcher
 * also accumulates match, miss and request records, which the record properties expose and which
 * reset or cleanMatchRecord clear, so callers should read the records before clearing them.
 */
package com.kwai.yoda.request

import android.webkit.WebResourceResponse
import com.kwai.middleware.skywalker.ext.equalsIgnoreCase
import com.kwai.middleware.skywalker.function.Supplier
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.offline.OfflineFileMatcher
import com.kwai.yoda.offline.log.WebOfflineMatchDimension
import com.kwai.yoda.offline.log.WebOfflineRequestRecord
import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.offline.model.YodaResourceResponse
import com.kwai.yoda.util.YodaLogUtil

class YodaWebRequestProcessor(val webView: YodaBaseWebView?) {
    /**
     * The choice is made once, on first access. If the web view has hyIds at that moment, the
     * matcher gets a supplier that re-reads them on each call; otherwise it is built with a fixed
     * string argument, and that choice lasts for this processor's lifetime.
     */
    private val mOfflineFileMatcher: OfflineFileMatcher by lazy {
        if (webView?.hyIds != null) {
            OfflineFileMatcher(Supplier { webView?.hyIds })
        } else {
            OfflineFileMatcher("")
        }
    }

    private val mYodaWebRequestClient: YodaWebRequestClient by lazy {
        YodaWebRequestClient()
    }

    fun reset() {
        cleanMatchRecord()
    }

    /**
     * Returns null when the chosen branch produces nothing, and logs a warning in that case.
     */
    fun buildInterceptResponse(request: YodaResourceRequest): YodaResourceResponse? {
        val url = request.url
        YodaLogUtil.i("Yoda web request handler try to build response - $url")

        val response = if (isApiRequest(request)) {
            buildApiInterceptResponse(request)
        } else {
            buildResourceInterceptResponse(request)
        }

        if (response == null) {
            YodaLogUtil.w("Yoda web request handler build response fail - $url")
        }

        return response
    }

    /**
     * A non-GET method, or a content type header under either exact casing, marks the request as
     * an API request. Otherwise only an Accept header whose whole value equals the form or JSON
     * type, ignoring case, does. So an Accept of "application/json, text/plain" returns false, as
     * does a missing or empty Accept header.
     */
    fun isApiRequest(request: YodaResourceRequest): Boolean {
        // Check request method firstly
        if (!equalsIgnoreCase("get", request.method)) {
            return true
        }
        // Requests carrying a content type are treated as API requests
        if (request.requestHeaders["Content-Type"] != null) {
            return true
        }
        if (request.requestHeaders[HEADER_CONTENT_TYPE_LOW] != null) {
            return true
        }
        val acceptHeader = request.requestHeaders[HEADER_ACCEPT] ?: return false
        if (acceptHeader.isEmpty()) {
            return false
        }
        // Check if accept form or json
        return (acceptHeader.equals(
            "application/x-www-form-urlencoded", true
        )
                || acceptHeader.equals("application/json", true))
    }

    /**
     * Consults only the offline matcher, passing it the webView argument rather than the one held
     * by this processor.
     */
    fun buildResourceResponseFromFile(
        request: YodaResourceRequest,
        webView: YodaBaseWebView?
    ): WebResourceResponse? {
        // Try to match request with offline package
        val offlineResourceResponse = mOfflineFileMatcher.buildWebResource(request, webView)
        if (offlineResourceResponse != null) {
            YodaLogUtil.i("Intercept ${request.url} with offline package")
            return offlineResourceResponse
        }
        return null
    }


    private fun buildApiInterceptResponse(request: YodaResourceRequest): YodaResourceResponse? {
        return null
    }


    fun buildResourceInterceptResponse(request: YodaResourceRequest): YodaResourceResponse? {
        // Match request from proxy request client
        val proxyResourceResponse = mYodaWebRequestClient.resourceRequest(request)
        if (proxyResourceResponse != null) {
            YodaLogUtil.i("Intercept ${request.url} with proxy request")
            return proxyResourceResponse
        }

        return null
    }

    val offlineMatchRecord: List<WebOfflineMatchDimension>
        get() = mOfflineFileMatcher.getMatchRecord()

    val offlineNotMatchRecord: List<String>
        get() = mOfflineFileMatcher.getNotMatchRecord()

    val offlineRequestRecord: List<WebOfflineRequestRecord>
        get() = mOfflineFileMatcher.getRequestRecord()

    fun cleanMatchRecord() {
        mOfflineFileMatcher.cleanMatchRecord()
    }


    companion object {
        const val HEADER_CONTENT_TYPE_LOW = "content-type"
        const val HEADER_ACCEPT = "Accept"
    }
}
