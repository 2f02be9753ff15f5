/*
 * RxJava subscribe callback that logs when unzipping starts; the disposable it receives is not
 * used.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object UnzipStartConsumer : Consumer<Disposable?> {
  override fun accept(disposable: Disposable?) {
    YodaLogUtil.i("Unzip start")
  }
}
