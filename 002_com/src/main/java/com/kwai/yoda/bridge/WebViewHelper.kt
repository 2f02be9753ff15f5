/*
 * getActivityContext unwraps the web view's context through ContextWrapper.baseContext until it
 * finds an Activity. It returns null for a null view or for a chain that ends in a context that is
 * not a wrapper.
 */
package com.kwai.yoda.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.WebView

/**
 * Web view helpers.
 */
object WebViewHelper {
    /** The activity a web view lives in, or null. */
    @JvmStatic
    fun getActivityContext(webView: WebView?): Activity? {
        var context: Context? = webView?.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
