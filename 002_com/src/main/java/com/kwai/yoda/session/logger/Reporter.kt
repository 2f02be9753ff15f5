/*
 * Sends each container log event to two places. One is the middleware logger, as a custom proto
 * event whose payload is the event's bytes. The other is every Reporter subclass registered in a
 * static list. Subclasses override report. The list is a CopyOnWriteArrayList, so reporters can be
 * added or removed while an event is being delivered.
 */
package com.kwai.yoda.session.logger

import com.google.protobuf.nano.MessageNano
import com.kwai.middleware.azeroth.Azeroth
import com.kwai.middleware.azeroth.logger.CommonParams
import com.kwai.middleware.azeroth.logger.CustomProtoEvent
import com.kwai.yoda.util.YodaLogUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the container's log events (protobuf) to the middleware's logger, when the app set one,
 * and to the reporters added here.
 */
open class Reporter {
    /** Reports one event of an SDK under its event type. */
    open fun report(event: MessageNano, sdkName: String, eventType: String) {}

    companion object {
        private const val TAG = "Reporter"
        /**
         * addIfAbsent keeps one entry per reporter by equals, so a reporter registered twice still
         * receives each event once.
         */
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
            // When Azeroth holds no logger, the middleware step is skipped and only the registered
            // reporters receive the event.
            Azeroth.get().logger?.addCustomProtoEvent(
                CustomProtoEvent.builder()
                    .commonParams(CommonParams.builder().sdkName(sdkName).build())
                    .type(eventType)
                    .payload(MessageNano.toByteArray(event))
                    .build()
            )
            reporters.forEach {
                // Each reporter is handled on its own: an exception from one is logged and the
                // others still run.
                try {
                    it.report(event, sdkName, eventType)
                } catch (e: Exception) {
                    YodaLogUtil.e(TAG, e)
                }
            }
        }
    }
}
