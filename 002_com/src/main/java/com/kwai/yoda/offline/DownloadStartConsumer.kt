/*
 * Takes the Disposable that doOnSubscribe-style callbacks receive and logs a fixed download-start
 * info message.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object DownloadStartConsumer : Consumer<Disposable> {
  override fun accept(disposable: Disposable?) {
    YodaLogUtil.i("The download task start download")
  }
}
