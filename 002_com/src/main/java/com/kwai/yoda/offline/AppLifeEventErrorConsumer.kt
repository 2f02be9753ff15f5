/*
 * RxJava error consumer that passes each received throwable to YodaLogUtil.e.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object AppLifeEventErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    YodaLogUtil.e(t)
  }
}
