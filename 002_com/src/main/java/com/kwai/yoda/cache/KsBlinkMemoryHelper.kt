/*
 * Maps response content types to the injector's resource codes. It also keeps a process-wide
 * record of urls already injected, so callers can check it before injecting again.
 */
package com.kwai.yoda.cache

import java.util.Collections

/**
 * Memory injection of offline resources into the vendor kernel: the injector (none on the
 * system web view), the resource types it takes, and the urls already injected.
 */
object KsBlinkMemoryHelper {
    const val TYPE_HTML = 0
    const val TYPE_CSS = 1
    const val TYPE_JS = 2
    const val TYPE_IMAGE = 3

    /**
     * Synchronized set that keeps insertion order; readers get a snapshot through
     * getBlinkInjectedUrls rather than iterating it live.
     */
    private val injectedUrls: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** The vendor kernel's memory injector; the system web view offers none. */
    @JvmStatic
    fun getMemoryInjector(): Any? = null

    /** The injector's resource type of a content type, or -1 for one it does not take. */
    @JvmStatic
    fun convertResourceType(contentType: String?): Int {
        // Drops parameters, spaces and case, so "Text/HTML; charset=utf-8" becomes "text/html" and
        // gives TYPE_HTML. A null content type gives -1.
        val type = contentType?.substringBefore(';')?.trim()?.lowercase() ?: return -1
        return when {
            type == "text/html" -> TYPE_HTML
            type == "text/css" -> TYPE_CSS
            // Suffix match, so both application/javascript and text/javascript give TYPE_JS.
            type.endsWith("javascript") || type.endsWith("ecmascript") -> TYPE_JS
            type.startsWith("image/") -> TYPE_IMAGE
            else -> -1
        }
    }

    /**
     * Copies under the set's own lock, because iterating a synchronized set needs manual locking.
     */
    @JvmStatic
    fun getBlinkInjectedUrls(): Set<String> = synchronized(injectedUrls) { injectedUrls.toSet() }

    @JvmStatic
    fun addBlinkInjectedUrls(urls: Collection<String>) {
        injectedUrls.addAll(urls)
    }
}
