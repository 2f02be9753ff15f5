/*
 * Takes a session's waiting batch events and sends them as JSON inside the session's custom batch
 * event.
 */
package com.kwai.yoda.session.logger.batch

import com.kwai.yoda.session.logger.Reporter
import com.kwai.yoda.util.GsonUtil

/**
 * Reports a session's batched events as one custom batch event.
 */
object HybridBatchReporter {
    @JvmStatic
    fun reportBatchMessage(message: SessionBatchMessage) {
        // Nothing is reported when the message has no logger or no events are waiting.
        val logger = message.sessionLogger ?: return
        // Draining empties the batch at the same time, so each event is sent only once.
        val events = logger.sessionBatchManager.drainEvents()
        if (events.isEmpty()) return
        val event = logger.hybridCustomBatchEvent
        event.data = GsonUtil.toJson(events)
        Reporter.reportHybridEvent(event, "YodaSDK", "hybrid_custom_batch_event")
    }
}
