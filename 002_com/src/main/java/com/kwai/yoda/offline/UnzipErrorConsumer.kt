/*
 * RxJava unzip error callback; logs a fixed message and discards the throwable itself.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.functions.Consumer

internal object UnzipErrorConsumer : Consumer<Throwable?> {
  override fun accept(throwable: Throwable?) {
    YodaLogUtil.e("Unzip error")
  }
}
