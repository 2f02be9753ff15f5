/*
 * Holds the sampling outcome of one session and answers, for each event key, whether its events
 * are kept.
 */
package com.kwai.yoda.session.logger

/**
 * Which logs of a session are sampled in: the summary (page load) logs, and per native batch
 * event key.
 */
class LoggerSwitch {
    var sampleSummarized: Boolean = true

    var nativeBatchMap: Map<String, Boolean> = emptyMap()

    /** Whether events of [key] are kept: the key's own sampling, else the summary's. */
    fun isEventSample(key: String?): Boolean {
        // A null or empty key is never kept. Example: with map {a=false} and summary true, "a"
        // gives false and "b" gives true.
        if (key.isNullOrEmpty()) return false
        return nativeBatchMap[key] ?: sampleSummarized
    }
}
