/*
 * Success callback for a Unit-emitting stream that writes one fixed info line about clearing
 * offline packages.
 */
package com.kwai.yoda.offline

import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

object ClearSuccessConsumer : Consumer<Unit> {
  override fun accept(unit: Unit) {
    YodaLogUtil.i("Clear offline package.")
  }
}
