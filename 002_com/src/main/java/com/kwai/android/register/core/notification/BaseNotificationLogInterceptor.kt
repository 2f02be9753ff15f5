/*
 * Provides shared result logging for the notification chain: subclasses supply intercept and call
 * logNotification, which reports a process success or failure event and writes a matching logcat
 * line. Success or failure is chosen by whether the chain holds an exception. The cost comes from
 * startMills, where 0 means no start time is known.
 */
package com.kwai.android.register.core.notification

import android.os.SystemClock
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger

abstract class BaseNotificationLogInterceptor : Interceptor<NotificationChain> {

    fun logNotification(chain: NotificationChain, startMills: Long) {
        if (chain.exception == null) {
            // A startMills of 0 is treated as unknown and reported as a cost of -1 rather than as
            // a time since boot.
            if (startMills == 0L) {
                PushLogger.getProcessNotificationEvent().onProcessPushMsgSuccess(
                    chain.channel,
                    chain.pushData,
                    -1L,
                    chain.deliverParam
                )
            } else {
                // Cost is measured on the elapsedRealtime clock, so startMills must come from that
                // clock too; for example, a start of 10000 read at 10250 gives 250.
                PushLogger.getProcessNotificationEvent().onProcessPushMsgSuccess(
                    chain.channel,
                    chain.pushData,
                    SystemClock.elapsedRealtime() - startMills,
                    chain.deliverParam
                )
            }
        } else {
            if (startMills == 0L) {
                PushLogger.getProcessNotificationEvent().onProcessPushMsgFailed(
                    chain.channel,
                    chain.pushData,
                    -1L,
                    chain.exception,
                    chain.deliverParam
                )
            } else {
                PushLogger.getProcessNotificationEvent().onProcessPushMsgFailed(
                    chain.channel,
                    chain.pushData,
                    SystemClock.elapsedRealtime() - startMills,
                    chain.exception,
                    chain.deliverParam
                )
            }
        }

        if (startMills == 0L) {
            val msg = "Notification Process cost:-1ms isAbortChain:${chain.isAbort}"
            if (chain.exception != null) {
                PushLogcat.e(
                    "KwaiPushSDK",
                    "$msg error:${chain.exception?.message}",
                    chain.exception
                )
            } else {
                PushLogcat.i("KwaiPushSDK", msg)
            }
        } else {
            // The clock is read again here, so the logcat cost can be slightly above the cost in
            // the reported event.
            val msg =
                "Notification Process cost:${SystemClock.elapsedRealtime() - startMills}ms" +
                        " isAbortChain:${chain.isAbort}"

            if (chain.exception != null) {
                PushLogcat.e(
                    "KwaiPushSDK",
                    "$msg  error:${chain.exception?.message}",
                    chain.exception
                )
            } else {
                PushLogcat.i("KwaiPushSDK", msg)
            }
        }
    }
}
