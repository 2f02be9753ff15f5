/*
 * Logs a fixed patch-start info line when handed a subscription Disposable, which it leaves
 * untouched.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object PatchStartConsumer : Consumer<Disposable> {
  override fun accept(t: Disposable) {
    YodaLogUtil.i("patch start.")
  }
}
