/*
 * Error callback that logs a fixed patch-error message at error level, whatever throwable arrives.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object PatchErrorConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    YodaLogUtil.e("patch error.")
  }
}
