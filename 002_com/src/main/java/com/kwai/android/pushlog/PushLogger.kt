/*
 * Each grouped object builds a parameter map and passes it to log, which writes one logcat line
 * and then calls sink if one is set. Java reaches the groups through the static getters. Maps
 * joined with + let later keys win, so a deliverParam entry replaces a fixed key of the same name.
 */
package com.kwai.android.pushlog

import android.content.Intent
import com.kwai.android.common.bean.Channel
import com.kwai.android.common.bean.PushData
import com.kwai.android.common.utils.PushLogcat

/**
 * The push SDK's event log. Each event is written to logcat and handed to the app's [sink]
 * as a name and its parameters.
 */
object PushLogger {

    /** Where the app takes the events; none by default. */
    @JvmStatic
    var sink: ((String, Map<String, Any?>) -> Unit)? = null

    /**
     * The logcat line is written even when no sink is set; its text is the map's toString.
     */
    private fun log(event: String, params: Map<String, Any?>) {
        PushLogcat.i("KwaiPushSDK", "event $event $params")
        sink?.invoke(event, params)
    }

    /**
     * Returns the object itself, letting Java call its methods without going through INSTANCE.
     */
    @JvmStatic
    fun getActionEvent() = ActionEvent

    @JvmStatic
    fun getProcessNotificationEvent() = ProcessNotificationEvent

    @JvmStatic
    fun getInternalEvent() = InternalEvent

    object ActionEvent {
        /**
         * Logs how many intents were built, not their contents; for example, two intents give
         * intents=2.
         */
        fun onClickPush(channel: Channel, pushData: PushData, isPassThrough: Boolean,
                        intents: Array<Intent>, deliverParam: Map<String, String>) =
            log("push_click", mapOf("channel" to channel, "push_id" to pushData.pushId,
                "pass_through" to isPassThrough, "intents" to intents.size) + deliverParam)

        /**
         * A null exception logs a null error value rather than failing.
         */
        fun onClickPushFailed(channel: Channel, pushData: PushData, isPassThrough: Boolean,
                              exception: Throwable?, deliverParam: Map<String, String>) =
            log("push_click_failed", mapOf("channel" to channel, "push_id" to pushData.pushId,
                "pass_through" to isPassThrough, "error" to exception?.message) + deliverParam)

        /**
         * data may be null and is logged as is, next to the failure message.
         */
        fun onParseDataMsgFailed(data: String?, t: Throwable, channel: Channel) =
            log("push_parse_failed", mapOf("channel" to channel, "data" to data, "error" to t.message))

        /**
         * Takes all counts as Long, so Int callers must widen them.
         */
        fun onNotificationCombine(showNum: Long, dropNum: Long, barrierMills: Long, maxShowNum: Long) =
            log("push_combine", mapOf("show" to showNum, "drop" to dropNum, "barrier" to barrierMills,
                "max_show" to maxShowNum))

        fun onShowNotifyCancel(channel: Channel, pushData: PushData, reason: String, code: Int,
                               deliverParam: Map<String, String>) =
            log("push_show_cancel", mapOf("channel" to channel, "push_id" to pushData.pushId,
                "reason" to reason, "code" to code) + deliverParam)
    }

    object ProcessNotificationEvent {
        /**
         * cost is logged as given; no unit is applied here.
         */
        fun onProcessPushMsgSuccess(channel: Channel, pushData: PushData, cost: Long,
                                    deliverParam: Map<String, String>) =
            log("push_show", mapOf("channel" to channel, "push_id" to pushData.pushId, "cost" to cost) + deliverParam)

        fun onProcessPushMsgFailed(channel: Channel, pushData: PushData, cost: Long, exception: Throwable?,
                                   deliverParam: Map<String, String>) =
            log("push_show_failed", mapOf("channel" to channel, "push_id" to pushData.pushId, "cost" to cost,
                "error" to exception?.message) + deliverParam)
    }

    object InternalEvent {
        /**
         * Vararg pairs join after the fixed keys, so a pair named tag, msg or error overrides that
         * entry.
         */
        fun logSdkInternalError(tag: String, msg: String, t: Throwable?, vararg params: Pair<String, String>) =
            log("push_internal_error", mapOf("tag" to tag, "msg" to msg, "error" to t?.message) + params)
    }
}
