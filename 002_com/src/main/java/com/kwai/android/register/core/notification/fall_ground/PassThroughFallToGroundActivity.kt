/*
 * Turns a notification tap back into a click call. createIntent packs the push data as JSON, the
 * channel as its enum ordinal, and the deliver params into extras. onCreate unpacks them, hands
 * them to CurrentProcessorManager.clickNotification, and then finishes.
 */
package com.kwai.android.register.core.notification.fall_ground

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.kwai.android.common.bean.Channel
import com.kwai.android.common.bean.PushData
import com.kwai.android.common.ext.toJson
import com.kwai.android.register.processor.manager.CurrentProcessorManager

/**
 * The invisible page a notification's tap opens: it runs the click processing for the message
 * and closes.
 */
class PassThroughFallToGroundActivity : Activity() {

    companion object {
        private const val EXTRA_DATA = "push_data_json"
        private const val EXTRA_CHANNEL = "push_channel"
        private const val EXTRA_PARAMS = "push_deliver_params"

        /**
         * The channel travels as its ordinal, so the order of Channel's constants must match
         * between the side that writes it and the side that reads it. Params are copied into a
         * HashMap because putExtra needs a Serializable value.
         */
        @JvmStatic
        fun createIntent(context: Context, pushData: PushData, channel: Channel, params: Map<String, String>): Intent =
            Intent(context, PassThroughFallToGroundActivity::class.java)
                .putExtra(EXTRA_DATA, pushData.toJson())
                .putExtra(EXTRA_CHANNEL, channel.ordinal)
                .putExtra(EXTRA_PARAMS, HashMap(params))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra(EXTRA_DATA)
        // Without the data extra nothing is processed, though the activity still finishes.
        if (data != null) {
            // Params that are missing or of another type become an empty map.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val params = (intent.getSerializableExtra(EXTRA_PARAMS) as? Map<String, String>).orEmpty()
            // A missing channel extra reads as 0, which is the first Channel constant. An ordinal
            // beyond the last constant throws.
            CurrentProcessorManager.clickNotification(data, Channel.values()[intent.getIntExtra(EXTRA_CHANNEL, 0)],
                true, *params.map { it.key to it.value }.toTypedArray())
        }
        // Reached whether or not data was present.
        finish()
    }
}
