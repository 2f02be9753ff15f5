/*
 * Picks the notification small icon: the set one, else the app's icon, else a platform chat icon.
 * The fallback needs ContextProvider.init to have run first.
 */
package com.kwai.android.common.config

import com.kwai.android.common.utils.ContextProvider

/**
 * Settings the app gives the push SDK.
 */
object PushConfigManager {

    /** The small icon of push notifications; 0 takes the app's own icon. */
    @JvmStatic
    var smallIcon: Int = 0

    @JvmStatic
    fun getNotificationSmallIcon(): Int =
        if (smallIcon != 0) smallIcon
        else ContextProvider.getContext().applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat
}
