/*
 * Keeps the ids list given at construction and returns that same list from get.
 */
package com.kwai.yoda.cache

import com.kwai.middleware.skywalker.function.Supplier

internal class OfflineMatcherIdsSupplier(ids:List<String>):Supplier<List<String>>{
  private val ids:List<String> = ids
  override fun get(): List<String> {
    return ids
  }
}
