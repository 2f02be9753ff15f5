/*
 * Error callback that writes one fixed info-level line whenever a download stream fails.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object DownloadErrorLogConsumer : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    YodaLogUtil.i("download error.")
  }
}
