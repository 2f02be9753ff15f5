/*
 * State of one notification as it passes through the notification interceptors: the push data, the
 * builder and id that interceptors fill in, and a map shared among them. The "startMills" value is
 * taken with elapsedRealtime when the chain is constructed and stored as a Long, which the combine
 * comparator casts back.
 */
package com.kwai.android.register.core.notification

import android.content.Context
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.kwai.android.common.bean.Channel
import com.kwai.android.common.bean.PushData
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.register.core.BaseChain

/**
 * The processing of a notification message, from its arrival ([internalParam] "startMills") to
 * the notification built ([notificationBuilder], [notificationId]) and shown.
 */
class NotificationChain(
    context: Context,
    val pushData: PushData,
    channel: Channel,
    var notificationBuilder: NotificationCompat.Builder? = null,
    interceptorList: List<Interceptor<NotificationChain>>,
) : BaseChain<NotificationChain>(context, channel, interceptorList) {

    /**
     * The id passed to notify. It stays 0 unless an interceptor sets it, and notifications that
     * share an id replace one another.
     */
    var notificationId: Int = 0

    /** Values the interceptors share: "startMills", and "isAbort" once processing ended. */
    val internalParam: MutableMap<String, Any> = mutableMapOf("startMills" to SystemClock.elapsedRealtime())
}
