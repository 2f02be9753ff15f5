/*
 * Logs each error from the offline-response stream through YodaLogUtil.e.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

internal object PrepareOfflineErrorConsumer:Consumer<Throwable>{
  override fun accept(t: Throwable) {
    YodaLogUtil.e(t)
  }
}
