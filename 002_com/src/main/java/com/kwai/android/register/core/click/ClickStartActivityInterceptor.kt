/*
 * Launches the click's landing intents by posting a ClickStartActivityRunnable to the main thread,
 * and continues the chain whether or not there is anything to launch.
 */
package com.kwai.android.register.core.click

import android.os.Handler
import android.os.Looper
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.core.ext.abs

class ClickStartActivityInterceptor : Interceptor<ClickChain> {

    override fun intercept(chain: ClickChain) {
        PushLogcat.i(
            "KwaiPushSDK",
            "click launch land page interceptor is run..." +
                "channel:${chain.channel} pushid:${chain.pushData.pushId} showid:${chain.pushData.showId} " +
                "showidHash:${chain.pushData.showId?.hashCode()?.abs()}"
        )

        val intentArray = chain.intentArray
        if (intentArray.isNotEmpty()) {
            // The launch runs on a later main-looper turn, so proceed below does not wait for it.
            Handler(Looper.getMainLooper()).post(
                ClickStartActivityRunnable(
                    intentArray,
                    chain
                )
            )
        } else {
            PushLogcat.e("KwaiPushSDK", "intent array is empty, ignore.")
        }

        chain.proceed()
    }
}
