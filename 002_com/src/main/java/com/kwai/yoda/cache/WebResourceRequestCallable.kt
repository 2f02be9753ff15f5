/*
 * Performs one cache resource request and records its timing and status in a NetworkCacheEntry. It
 * stamps threadEnd, runs the optional extra processor on the request, and stamps headEnd. It then
 * builds the response through YodaXCache.requestProcessor and stamps requestEnd.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.offline.model.YodaResourceResponse
import com.kwai.yoda.tool.Consumer
import com.kwai.yoda.util.YodaLogUtil

import java.util.concurrent.Callable

internal class WebResourceRequestCallable(val url:String,val cacheEntry:NetworkCacheEntry,val extraRequestProcessor:Consumer<YodaResourceRequest>?,val request:YodaResourceRequest):Callable<YodaResourceResponse> {

  @Throws(Exception::class)
  override fun call(): YodaResourceResponse {
    YodaLogUtil.d("YodaXCache", "[YodaXCache]request start: $url")
    cacheEntry.threadEnd = System.currentTimeMillis()

    extraRequestProcessor?.accept(request)

    cacheEntry.headEnd = System.currentTimeMillis()

    val response = YodaXCache.requestProcessor.buildInterceptResponse(request)

    cacheEntry.requestEnd = System.currentTimeMillis() //timing after the request is filled

    // A null response records status 0.
    cacheEntry.statusCode = response?.statusCode?:0 //statusCode 0 means fail
    cacheEntry.reasonPhase = response?.reasonPhrase

    // Only a non-null 2xx response is returned. A 304, for example, is stored in statusCode and
    // then thrown on as an error.
    return if (response != null && response.statusCode in 200..299) {
      response
    } else throw IllegalStateException("unsupported cache entry.")
  }
}
