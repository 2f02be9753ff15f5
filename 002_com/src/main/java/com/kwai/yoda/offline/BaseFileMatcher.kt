/*
 * Resolves a resource request to a local file response: buildWebResource delegates to the
 * subclass's findFileMatcherResult, and subclasses may override the file checks and stream
 * factory. Helpers split a content type into type and charset, and turn a request's Range header
 * into a Content-Range value when range support is switched on.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.middleware.skywalker.ext.nullIfEmpty
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.helper.YodaSwitchHelper
import com.kwai.yoda.offline.model.RangeInfo
import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.offline.model.YodaResourceResponse
import com.kwai.yoda.util.YodaLogUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

abstract class BaseFileMatcher {

    companion object {
        private const val CHARSET_SEPARATOR = "; charset="
    }

    @Throws(FileNotFoundException::class)
    open fun createInputStream(file: File): InputStream = FileInputStream(file)

    /**
     * A null file counts as missing rather than throwing.
     */
    open fun exists(file: File?): Boolean = (file?.exists()).nullAsFalse()

    /**
     * Unlike exists, a directory yields false here.
     */
    open fun isFileExist(file: File?): Boolean {
        file ?: return false
        if (!file.isFile) {
            return false
        }
        return true
    }

    /**
     * A plain file yields false here.
     */
    open fun isFolderExist(file: File?): Boolean {
        file ?: return false
        if (!file.isDirectory) {
            return false
        }
        return true
    }

    open fun buildWebResource(
        request: YodaResourceRequest,
        webview: YodaBaseWebView? = null
    ): YodaResourceResponse? {
        return findFileMatcherResult(request, webview)
    }

    abstract fun findFileMatcherResult(
        request: YodaResourceRequest,
        webview: YodaBaseWebView?
    ): YodaResourceResponse?

    /**
     * Follows Kotlin "Destructuring Declarations", the first value is contentType, and the second value is charset
     */
    fun splitContentType(contentType: String): Pair<String, String?> {
        // With no semicolon, the whole string is the type: "text/html" gives (text/html, null).
        return if (contentType.indexOf(';') == -1) {
            Pair(contentType, null)
        } else {
            // "text/html; charset=utf-8" gives (text/html, utf-8), while "text/html;charset=utf-8"
            // lacks the exact separator and keeps the whole string as type with a null charset.
            Pair(
                contentType.substringBefore(CHARSET_SEPARATOR),
                contentType.substringAfter(CHARSET_SEPARATOR, "").trim().nullIfEmpty()
            )
        }
    }

    fun getResponseRangeHeader(
        request: YodaResourceRequest?,
        file: File
    ): String? {

        // Range handling is off unless this switch is on.
        if (!YodaSwitchHelper.isOfflineRangeEnable()) {
            return null
        }

        val rangeHeader = request?.requestHeaders?.get("Range")
        if (rangeHeader.isNullOrEmpty()) {
            return null
        }

        val rangeInfo = RangeInfo.fromRangeHeader(file, rangeHeader)
        if (rangeInfo != null) {
            YodaLogUtil.d("Match file${file.name}_with_range:${rangeInfo.begin}-${rangeInfo.end}")
            return rangeInfo.getContentRange()
        }

        return null
    }
}
