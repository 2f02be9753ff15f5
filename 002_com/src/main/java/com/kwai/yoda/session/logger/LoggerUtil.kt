/*
 * Builds protobuf log fields for web pages.
 */
package com.kwai.yoda.session.logger

import com.kuaishou.protobuf.log.event.nano.ClientEvent

/**
 * Log helpers.
 */
object LoggerUtil {
    /** The url package of a web page: the url without its query, and the query as params. */
    @JvmStatic
    fun createUrlPackage(url: String?): ClientEvent.UrlPackage = ClientEvent.UrlPackage().apply {
        // A null url gives an empty page and empty params. Example: "/p?a=1&b=2" gives page "/p"
        // and params "a=1&b=2"; a url with no "?" gives empty params.
        val text = url.orEmpty()
        page = text.substringBefore('?')
        params = text.substringAfter('?', "")
        pageType = ClientEvent.UrlPackage.PageType.H5
    }
}
