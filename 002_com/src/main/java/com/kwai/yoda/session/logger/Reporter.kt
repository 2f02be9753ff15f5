package com.kwai.yoda.session.logger

import com.google.protobuf.nano.MessageNano
import com.kwai.yoda.util.YodaLogUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the container's log events (protobuf) to the app's log reporters.
 */
open class Reporter {
    /** Reports one event of an SDK under its event type. */
    open fun report(event: MessageNano, sdkName: String, eventType: String) {}

    companion object {
        private const val TAG = "Reporter"
        private val reporters = CopyOnWriteArrayList<Reporter>()

        @JvmStatic
        fun addReporter(reporter: Reporter) {
            reporters.addIfAbsent(reporter)
        }

        @JvmStatic
        fun removeReporter(reporter: Reporter) {
            reporters.remove(reporter)
        }

        @JvmStatic
        fun reportHybridEvent(event: MessageNano, sdkName: String, eventType: String) {
            YodaLogUtil.i(TAG, "report $sdkName $eventType to ${reporters.size} reporter(s)")
            reporters.forEach {
                try {
                    it.report(event, sdkName, eventType)
                } catch (e: Exception) {
                    YodaLogUtil.e(TAG, e)
                }
            }
        }
    }
}
