/*
 * Error callback that logs the received throwable through YodaLogUtil.e and does nothing else.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object ClearErrorConsumer : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
    YodaLogUtil.e(throwable)
  }
}
