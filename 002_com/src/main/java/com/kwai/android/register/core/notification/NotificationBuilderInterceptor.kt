/*
 * Creates the notification builder for a push, stores it and the notification id on the chain, and
 * then continues. The content intent opens PassThroughFallToGroundActivity with the push data,
 * channel and deliver parameters.
 */
package com.kwai.android.register.core.notification

import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import com.kwai.android.common.config.PushConfigManager
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.core.ext.abs
import com.kwai.android.register.core.notification.fall_ground.PassThroughFallToGroundActivity

open class NotificationBuilderInterceptor : Interceptor<NotificationChain>{

    override fun intercept(chain: NotificationChain) {
        PushLogcat.i("KwaiPushSDK", "push process notification builder interceptor run...channel:${chain.channel} id:${chain.pushData.pushId}")
        chain.notificationBuilder = createNotificationBuilder(chain)
        chain.proceed()
    }

    fun createNotificationBuilder(chain: NotificationChain): NotificationCompat.Builder {
        val pushData = chain.pushData
        // Kotlin's hashCode on a null showId gives 0, so every push without a showId gets id 0.
        val showIdHash = pushData.showId.hashCode().abs()

        val startIntent = PassThroughFallToGroundActivity.createIntent(
            chain.context,
            pushData,
            chain.channel,
            chain.deliverParam
        )

        // The same hash serves as both request code and notification id, so a repeated showId
        // replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes its pending
        // intent's extras.
        val pendingIntent = PendingIntent.getActivity(
            chain.context,
            showIdHash,
            startIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        chain.notificationId = showIdHash

        val channelId = pushData.channelId
        // A null or blank channel id, including one made only of spaces, falls back to the default
        // channel name.
        val channelIdReal = if (!channelId.isNullOrBlank()) {
            channelId
        } else {
            "default_push_sdk_notify_channel"
        }

        val builder = NotificationCompat.Builder(chain.context, channelIdReal)
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setSmallIcon(PushConfigManager.getNotificationSmallIcon())
        builder.setTicker(pushData.title)
        builder.setContentTitle(pushData.title)
        builder.setContentText(pushData.body)

        builder.setGroupSummary(pushData.groupSummary)

        builder.setDefaults(NotificationCompat.DEFAULT_SOUND)

        val groupId = pushData.groupId
        // Unlike the channel id, a groupId made only of spaces is still applied.
        if (!groupId.isNullOrEmpty()) {
            builder.setGroup(pushData.groupId)
        }

        return builder
    }
}
