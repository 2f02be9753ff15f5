/*
 * When a WebResourceResponse arrives, reports the prepare result of the held CacheEntry for the
 * WebView through YodaXCache.logPrepareResult, whatever the response contains.
 */
package com.kwai.yoda.cache

import android.webkit.WebResourceResponse

import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.offline.model.YodaResourceRequest

import io.reactivex.functions.Consumer

internal class WebResourceResponseLogConsumer(val it: CacheEntry,val urlInlined:String,val webViewInlined:YodaBaseWebView,val requestInlined:YodaResourceRequest):Consumer<WebResourceResponse>{
  override fun accept(t: WebResourceResponse) {
    YodaXCache.logPrepareResult(webViewInlined, it)
  }
}
