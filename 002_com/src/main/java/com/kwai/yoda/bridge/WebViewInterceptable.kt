/*
 * Interface whose default registerLoadIntercept accepts a WebViewInterceptor and does nothing.
 */
package com.kwai.yoda.bridge

interface WebViewInterceptable {
    fun registerLoadIntercept(interceptable: WebViewInterceptor) {}
}
