/*
 * Writes the chain's result log only when the chain's internal params mark it as aborted, and then
 * continues the chain.
 */
package com.kwai.android.register.core.notification

import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.core.ext.abs

class NotificationLogFootInterceptor : BaseNotificationLogInterceptor() {

    override fun intercept(chain: NotificationChain) {
        PushLogcat.i(
            "KwaiPushSDK",
            "push process notification end log interceptor run..." +
                    "channel:${chain.channel} pushid:${chain.pushData.pushId} showid:${chain.pushData.showId} " +
                    "showidHash:${chain.pushData.showId?.hashCode()?.abs()}"
        )

        var isAbort = false
        try {
            // A missing or non-Boolean value makes the cast throw; the exception is swallowed and
            // isAbort stays false.
            isAbort = chain.internalParam["isAbort"] as Boolean
        } catch (ignore: Exception) {
        }

        if (isAbort) {
            var startMills = 0L
            try {
                // Likewise, a missing start time stays 0, which logNotification reports as a cost
                // of -1.
                startMills = chain.internalParam["startMills"] as Long
            } catch (ignore: Exception) {
            }

            logNotification(chain, startMills)
        }

        chain.proceed()
    }
}
