/*
 * Logs any throwable it receives as an error through YodaLogcat, for use as an RxJava error
 * callback.
 */
package com.kwai.yoda.kernel.cookie

import com.kwai.yoda.kernel.debug.YodaLogcat
import io.reactivex.functions.Consumer

internal object CookieErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        YodaLogcat.e(throwable)
    }
}
