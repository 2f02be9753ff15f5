/*
 * Adapts YodaXCache.injectMemoryCache to an RxJava Function. Each MatchedResult is passed along
 * with the XCacheInfo given at construction, and the result is Unit.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.offline.model.MatchedResult
import com.kwai.yoda.session.logger.webviewload.XCacheInfo

import io.reactivex.functions.Function

internal class DecideInjectMemoryCacheFunction(
  private val prepareTask: XCacheInfo
) : Function<MatchedResult, Unit> {

  override fun apply(t: MatchedResult) {
    YodaXCache.injectMemoryCache(t, prepareTask)
  }

}
