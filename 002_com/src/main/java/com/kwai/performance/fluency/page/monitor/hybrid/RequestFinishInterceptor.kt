/*
 * A single-method interface, so a Kotlin lambda taking the finished request's url can implement
 * it.
 */
package com.kwai.performance.fluency.page.monitor.hybrid

/**
 * Decides, for a page, whether a finished request is the one that ends the page's request
 * stage.
 */
fun interface RequestFinishInterceptor {
    fun isPageRequestFinished(url: String): Boolean
}
