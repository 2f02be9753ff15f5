/*
 * Posts the built notification through NotificationManagerCompat and then always hands on, whether
 * the builder was missing or posting threw.
 */
package com.kwai.android.register.core.notification

import androidx.core.app.NotificationManagerCompat
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.PushLogcat

/**
 * Shows the built notification under its id, then marks the processing ended ("isAbort") so
 * that the foot interceptor logs it.
 */
class NotificationShowInterceptor : Interceptor<NotificationChain> {
    override fun intercept(chain: NotificationChain) {
        val builder = chain.notificationBuilder
        if (builder == null) {
            PushLogcat.e("KwaiPushSDK", "no notification built, pushid:${chain.pushData.pushId}")
        } else {
            try {
                // Reusing an id replaces the notification already shown under that id.
                NotificationManagerCompat.from(chain.context).notify(chain.notificationId, builder.build())
            } catch (t: Throwable) {
                // The error is kept on the chain rather than rethrown, so the proceed below still
                // runs.
                chain.exception = t
            }
        }
        // Set in every case, including a missing builder and a failed notify.
        chain.internalParam["isAbort"] = true
        chain.proceed()
    }
}
