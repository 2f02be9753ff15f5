/*
 * Logs a fixed download-start info line when handed a subscription Disposable, leaving the
 * Disposable untouched.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object DownloadStartLogConsumer : Consumer<Disposable> {
  override fun accept(t: Disposable) {
    YodaLogUtil.i("download start.")
  }
}
