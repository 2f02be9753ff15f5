/*
 * Wraps YodaXCache.getOfflineMatcher in a Callable, so the matcher for the given hyIds is built
 * when call runs, not when the object is created.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.offline.OfflineFileMatcher

import java.util.concurrent.Callable

internal class PrepareOfflineMatcherCallable(hyIds:List<String>):Callable<OfflineFileMatcher>{
  private val hyIds:List<String> = hyIds
  @Throws(kotlin.Exception::class)
  override fun call(): OfflineFileMatcher {
    return YodaXCache.getOfflineMatcher(hyIds = hyIds)
  }
}
