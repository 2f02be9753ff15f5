/*
 * RxJava error callback that hands the received throwable to YodaLogUtil.e for logging.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object CacheInitErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    YodaLogUtil.e(t)
  }
}
