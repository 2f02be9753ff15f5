/*
 * Receives the downloaded File and logs a fixed success line without inspecting the file.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

import java.io.File

object DownloadSuccessConsumer : Consumer<File> {
  override fun accept(file: File) {
    YodaLogUtil.i("The download task download success")
  }
}
