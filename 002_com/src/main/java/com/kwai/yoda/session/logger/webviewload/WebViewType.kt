/*
 * Declares a source-retained annotation whose companion holds the WebView type names as string
 * constants; the annotation itself is not kept at runtime.
 */
package com.kwai.yoda.session.logger.webviewload

@Target(AnnotationTarget.CLASS,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class WebViewType {
        companion object {
                const val TYPE_KS = "KSWebView"
                const val TYPE_WEB_VIEW = "WebView"
                const val TYPE_UI = "UIWebView"
                const val TYPE_WK = "WKWebView"
        }
}
