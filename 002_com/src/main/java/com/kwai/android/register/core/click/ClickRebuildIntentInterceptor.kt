/*
 * Stamps every launch intent held by the click chain with the push's identity and payload, then
 * passes control on. The intents are changed in place, so anything that later reads
 * chain.intentArray sees the added extras.
 */
package com.kwai.android.register.core.click

import android.app.Application
import android.content.Intent
import com.kwai.android.common.ext.toJson
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.core.ext.abs
import java.io.Serializable
import java.util.Locale

class ClickRebuildIntentInterceptor : Interceptor<ClickChain> {

    override fun intercept(chain: ClickChain) {
        PushLogcat.i(
            "KwaiPushSDK",
            "click rebuild intent interceptor is run..." +
                    "channel:${chain.channel} pushid:${chain.pushData.pushId} showid:${chain.pushData.showId} " +
                    "showidHash:${chain.pushData.showId?.hashCode()?.abs()}"
        )

        val intents = chain.intentArray
        // An empty array only skips the stamping; proceed below still runs.
        if (intents.isNotEmpty()) {
            for (intent in intents) {
                // Starting an activity from an Application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (chain.context is Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                intent.putExtra(
                    "provider",
                    chain.channel.name.lowercase(Locale.getDefault())
                )
                intent.putExtra(
                    "message_id",
                    chain.pushData.pushId
                )
                // The cast throws if the push data object is not Serializable, and nothing here
                // catches it.
                intent.putExtra(
                    "PUSH_MSG_DATA",
                    chain.pushData as Serializable
                )
                intent.putExtra(
                    "PUSH_MSG_DATA_JSON",
                    chain.pushData.toJson()
                )
            }
        }

        chain.proceed()
    }
}
