/*
 * Receives the patched File and logs a fixed patch-success info line.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

import java.io.File

object PatchSuccessConsumer : Consumer<File> {
  override fun accept(t: File) {
    YodaLogUtil.i("patch success.")
  }
}
