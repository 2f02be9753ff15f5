/*
 * RxJava unzip success callback; logs a fixed message and ignores the resulting file.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.functions.Consumer
import java.io.File

internal object UnzipSuccessConsumer : Consumer<File?> {
  override fun accept(file: File?) {
    YodaLogUtil.i("Unzip success")
  }
}
