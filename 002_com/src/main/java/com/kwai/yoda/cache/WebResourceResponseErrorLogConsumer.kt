/*
 * On an error, reports the prepare result of the held CacheEntry for the WebView through
 * YodaXCache.logPrepareResult, the same call made on success.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.offline.model.YodaResourceRequest

import io.reactivex.functions.Consumer

internal class WebResourceResponseErrorLogConsumer(val it: CacheEntry,val urlInlined:String,val webViewInlined:YodaBaseWebView,val requestInlined:YodaResourceRequest):Consumer<Throwable>{
  override fun accept(t: Throwable) {
    YodaXCache.logPrepareResult(webViewInlined, it)
  }
}
