/*
 * Per-WebView dev view bound to a YodaWebView, with a web info panel and lifecycle hooks.
 */
package com.kwai.yoda.kernel.dev

import com.kwai.yoda.kernel.container.YodaWebView

abstract class BaseDevView(val webview: YodaWebView)  {

  abstract fun getWebInfoView(): BaseWebInfoView

  abstract fun resume()

  abstract fun pause()

  abstract fun destroy()

  abstract fun init()
}
