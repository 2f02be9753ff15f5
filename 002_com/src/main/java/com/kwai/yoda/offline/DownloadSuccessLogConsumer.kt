/*
 * Logs a fixed info line each time an EmptyResponse arrives, marking a download stream as
 * succeeded.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.leia.response.EmptyResponse
import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object DownloadSuccessLogConsumer : Consumer<EmptyResponse> {
  override fun accept(t: EmptyResponse) {
    YodaLogUtil.i("download success.")
  }
}
