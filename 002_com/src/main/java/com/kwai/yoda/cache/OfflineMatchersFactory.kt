/*
 * Builds a new androidx LruCache from String to OfflineFileMatcher on each call. With the default
 * sizeOf, it holds at most eight matchers.
 */
package com.kwai.yoda.cache

import androidx.collection.LruCache

import com.kwai.yoda.offline.OfflineFileMatcher

internal object OfflineMatchersFactory:()->LruCache<String, OfflineFileMatcher>{
  override fun invoke(): LruCache<String, OfflineFileMatcher> {
    return LruCache<String, OfflineFileMatcher>(8)
  }
}
