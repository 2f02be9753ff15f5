/*
 * Drains the combined notification queue one chain at a time: each run removes the head, proceeds
 * it, and posts itself again on the main looper after a random delay of 10 to 60 seconds.
 */
package com.kwai.android.register.core.notification

import android.os.Handler
import android.os.Looper
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.core.ext.abs
import java.util.concurrent.TimeUnit

class NotificationCombineNextRunnable(private val copy: MutableList<NotificationChain>) : Runnable {

    override fun run() {
        try {
            // The run after the last chain finds the list empty and ends the sequence, so three
            // queued chains take four runs.
            if (copy.isEmpty()) {
                PushLogcat.i(
                    "KwaiPushSDK",
                    "combine notification runnable is process done, queue is empty..."
                )
                return
            }

            copy.removeFirstOrNull()?.let { chain ->
                val delay = (10..60).random()
                PushLogcat.i(
                    "KwaiPushSDK",
                    "combine notification runnable next processor is moving on! " +
                            "channel:${chain.channel} " +
                            "pushid:${chain.pushData.pushId} " +
                            "showid:${chain.pushData.showId} " +
                            "showidHash:${chain.pushData.showId?.hashCode()?.abs()} " +
                            "nextDelay:${TimeUnit.SECONDS.toMillis(delay.toLong())}"
                )
                // If proceed throws, the catch below skips the re-post, and the rest of the list
                // is not processed.
                chain.proceed()

                Handler(Looper.getMainLooper()).postDelayed(
                    this,
                    TimeUnit.SECONDS.toMillis(delay.toLong())
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
