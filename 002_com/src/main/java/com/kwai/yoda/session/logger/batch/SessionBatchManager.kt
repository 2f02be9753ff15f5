/*
 * Collects batch events under the instance lock. The add methods stamp a trigger source on each
 * event. isCountEnough tells when the count has reached MAX_BATCH_COUNT. drainEvents copies and
 * clears the list in one locked step.
 */
package com.kwai.yoda.session.logger.batch

/**
 * The events a session batches until they are reported, by count or by timer.
 */
class SessionBatchManager {
    private val events = mutableListOf<HybridBatchDataItem>()

    @Synchronized
    fun addBatchEvent(item: HybridBatchDataItem, triggerType: String) {
        // A trigger source that is already set is kept; triggerType fills only a null or empty
        // one.
        if (item.eventTriggerSource.isNullOrEmpty()) item.eventTriggerSource = triggerType
        events.add(item)
    }

    @Synchronized
    fun addBatchEventList(items: List<HybridBatchDataItem>, triggerType: String) {
        // The lock is held across the whole loop, so the items of one list are added together; the
        // nested synchronized calls re-enter the same lock.
        items.forEach { addBatchEvent(it, triggerType) }
    }

    /** Whether enough events wait to be reported at once. */
    val isCountEnough: Boolean
        @Synchronized get() = events.size >= MAX_BATCH_COUNT

    /** Takes the waiting events out for a report. */
    @Synchronized
    fun drainEvents(): List<HybridBatchDataItem> {
        // The caller gets a snapshot copy, so later adds do not reach the list it holds.
        val list = events.toList()
        events.clear()
        return list
    }

    companion object {
        const val MAX_BATCH_COUNT = 20

        /** Bridges whose params and answers are never logged. */
        val bridgeReportParamsBlackList: List<String> = listOf("getLocalStorage", "setLocalStorage")
    }
}
