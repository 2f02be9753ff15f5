/*
 * Reports a click as the "push_click_report" event with its push and show ids; with no PushLogger
 * sink set, it does nothing.
 */
package com.kwai.android.api

import com.kwai.android.common.bean.PushData
import com.kwai.android.pushlog.PushLogger

/**
 * The push server's API as the SDK calls it: a click is reported to the app's event sink,
 * which carries it to the server.
 */
object PushApi {
    @JvmStatic
    fun reportPushClick(pushData: PushData) {
        PushLogger.sink?.invoke("push_click_report", mapOf("push_id" to pushData.pushId, "show_id" to pushData.showId))
    }
}
