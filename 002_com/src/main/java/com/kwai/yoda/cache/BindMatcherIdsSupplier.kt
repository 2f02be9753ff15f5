/*
 * Holds a fixed list of hyIds and hands back that same list on every get call.
 */
package com.kwai.yoda.cache

import com.kwai.middleware.skywalker.function.Supplier

internal class BindMatcherIdsSupplier(hyIds:List<String>):Supplier<List<String>>{

  private val hyIds:List<String> = hyIds
  override fun get(): List<String> {
    return hyIds
  }
}
