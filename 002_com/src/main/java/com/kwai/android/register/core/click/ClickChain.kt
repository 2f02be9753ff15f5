/*
 * Carries one tapped notification through the click interceptors. It holds the push data, whether
 * the message came as pass-through, and the intents to open, which are worked out once when the
 * chain is constructed.
 */
package com.kwai.android.register.core.click

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kwai.android.common.bean.Channel
import com.kwai.android.common.bean.PushData
import com.kwai.android.common.intercept.Interceptor
import com.kwai.android.register.core.BaseChain

/**
 * The processing of a tap on a notification. The pages to open ([intentArray]) are the
 * message's link within the app, or the app's launcher when it has none.
 */
class ClickChain(
    context: Context,
    val pushData: PushData,
    channel: Channel,
    val isPassThrough: Boolean,
    interceptors: List<Interceptor<ClickChain>>,
) : BaseChain<ClickChain>(context, channel, interceptors) {

    val intentArray: Array<Intent> = buildIntents(context, pushData)

    companion object {
        private fun buildIntents(context: Context, pushData: PushData): Array<Intent> {
            val uri = pushData.uri
            // A non-empty uri opens a VIEW intent, and setPackage limits it to this app's own
            // activities. A null or "" uri falls back to the launcher intent instead.
            val intent = if (!uri.isNullOrEmpty()) {
                Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.packageName)
            } else {
                context.packageManager.getLaunchIntentForPackage(context.packageName)
            }
            // getLaunchIntentForPackage returns null when the app has no launcher activity, which
            // gives an empty array here.
            return if (intent == null) emptyArray() else arrayOf(intent)
        }
    }
}
