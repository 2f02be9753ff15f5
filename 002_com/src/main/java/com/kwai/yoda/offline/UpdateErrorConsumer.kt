/*
 * Error callback that passes the received throwable to YodaLogUtil.e for logging.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object UpdateErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    YodaLogUtil.e(t)
  }
}
