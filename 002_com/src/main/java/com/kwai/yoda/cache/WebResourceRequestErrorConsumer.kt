/*
 * Sets the cache entry's cacheStatus to 0 when its request stream fails.
 */
package com.kwai.yoda.cache

import io.reactivex.functions.Consumer

internal class WebResourceRequestErrorConsumer(val cacheEntry:NetworkCacheEntry):Consumer<Throwable>{
  override fun accept(t: Throwable) {
    cacheEntry.cacheStatus = 0
  }
}
