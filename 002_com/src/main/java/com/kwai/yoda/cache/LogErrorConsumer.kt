/*
 * Logs every received Throwable at error level through YodaLogUtil.e.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

internal object LogErrorConsumer:Consumer<Throwable>{
  override fun accept(t: Throwable) {
    YodaLogUtil.e(t)
  }
}
