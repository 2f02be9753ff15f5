/*
 * Writes a fixed info line under the YodaXCache tag whenever a Unit value arrives.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

internal object DecideInjectMemoryCacheLogConsumer:Consumer<Unit>{
  override fun accept(t: Unit) {
    YodaLogUtil.i("YodaXCache", "decideInjectMemoryCache, injectMemoryCache")
  }
}
