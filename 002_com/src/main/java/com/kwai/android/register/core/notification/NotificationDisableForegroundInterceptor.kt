/*
 * Gates notification display on app state: the chain continues only when the app is in the
 * background or the push asks to be shown in the foreground.
 */
package com.kwai.android.register.core.notification

import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.ActivityStack
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger
import com.kwai.android.register.core.ext.abs

class NotificationDisableForegroundInterceptor : Interceptor<NotificationChain> {

    override fun intercept(chain: NotificationChain) {
        PushLogcat.i(
            "KwaiPushSDK",
            "push process notification disable foreground interceptor run..." +
                    "channel:${chain.channel} pushid:${chain.pushData.pushId} showid:${chain.pushData.showId} " +
                    "showidHash:${chain.pushData.showId?.hashCode()?.abs()}"
        )

        // Otherwise proceed is never called, so no later interceptor runs for this push; the drop
        // is logged and reported as a show-cancel event with code 5.
        if (ActivityStack.isBackground() || chain.pushData.pushForeground) {
            chain.proceed()
        } else {
            val cancelTips = "show notify cancel for disable show notify on foreground " +
                    "pushid:${chain.pushData.pushId} showid:${chain.pushData.showId} " +
                    "showidHash:${chain.pushData.showId?.hashCode()?.abs()}"
            PushLogcat.i("KwaiPushSDK", cancelTips)
            PushLogger.getActionEvent().onShowNotifyCancel(
                chain.channel,
                chain.pushData,
                cancelTips,
                5,
                chain.deliverParam
            )
        }
    }
}
