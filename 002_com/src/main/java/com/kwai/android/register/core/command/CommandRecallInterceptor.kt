/*
 * Handles a recall command by cancelling the shown notification that the command names.
 */
package com.kwai.android.register.core.command

import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonObject
import com.kwai.android.common.ext.getProcessName
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.core.ext.abs

/**
 * 处理recall类型的command
 */
class CommandRecallInterceptor : BaseCommandInterceptor() {

    override fun getSubType(): Int {
        return 1
    }

    override fun onCommandReceived(json: JsonObject) {
        PushLogcat.i(
            "KwaiPushSDK",
            "command recall interceptor is run..." +
                    "channel:${channel} id:${id} process:${context.getProcessName()}"
        )

        // Only the push_msg_id key has an effect; every other key is skipped.
        for (key in json.keySet()) {
            when(key) {
                "push_msg_id" -> {
                    val msgId = json.get(key).asString
                    PushLogcat.i(
                        "KwaiPushSDK",
                        "command recall msg_id:${msgId} hashCode: ${json.get(key).asString.hashCode().abs()} "
                    )
                    // The id is the absolute hash of the message id string.
                    // NotificationBuilderInterceptor derives notification ids from showId the same
                    // way, so a recall matches a notification whose showId equals this message id.
                    NotificationManagerCompat.from(context).cancel(json.get(key).asString.hashCode().abs())
                }
            }
        }
    }
}
