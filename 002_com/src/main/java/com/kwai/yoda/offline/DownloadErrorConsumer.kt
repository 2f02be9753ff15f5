/*
 * Error callback that writes a fixed download-error message at error level, whatever throwable
 * arrives.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object DownloadErrorConsumer : Consumer<Throwable> {
  override fun accept(e: Throwable?) {
    YodaLogUtil.e("The download task download error")
  }
}
