/*
 * Looks up the sample rates configured for a page and draws a session's sampling from them.
 * getLoggerSample chooses the rates by host and then by path from the session switch config.
 * convertSampleRateAsSwitch draws once for the summary rate and once for each native key, so a
 * session's outcome stays fixed after that.
 */
package com.kwai.yoda.session.logger.sample

import android.net.Uri
import com.kwai.yoda.session.SessionManager
import com.kwai.yoda.session.logger.LoggerSwitch
import kotlin.random.Random

/**
 * Sampling of the session logs.
 */
object SampleTool {
    private const val ALL = "*"

    /** Whether an event is sampled in at [rate] (0..1); a missing rate keeps every event. */
    @JvmStatic
    fun sample(rate: Float?): Boolean {
        // A rate at or above 1 always keeps and one at or below 0 never does. Example: at 0.3, an
        // event is kept when the draw in [0,1) is under 0.3, about three times in ten.
        val value = rate ?: return true
        if (value >= 1f) return true
        if (value <= 0f) return false
        return Random.nextFloat() < value
    }

    /**
     * The sample rates configured for a page: by host (or "*" for all hosts), then by path (or
     * "*" for all paths of the host).
     */
    @JvmStatic
    fun getLoggerSample(uri: Uri): LoggerSampleRate? {
        val config = SessionManager.sessionSwitchManager.switchLoggerSample
        val host = uri.host.orEmpty()
        // The host is matched first exactly, then against the first entry it ends with as ".key",
        // then against "*". Example: "m.a.com" matches an "a.com" entry, but "xa.com" does not.
        val hostConfig = config[host] ?: config.entries.firstOrNull { host.endsWith(".${it.key}") }?.value ?: config[ALL]
            ?: return null
        // When the path has no entry, the host's "*" entry applies; when neither exists, the
        // result is null.
        return hostConfig[uri.path.orEmpty()] ?: hostConfig[ALL]
    }

    /** Draws the sampling of a session from its rates. */
    @JvmStatic
    fun convertSampleRateAsSwitch(rate: LoggerSampleRate?): LoggerSwitch? {
        rate ?: return null
        return LoggerSwitch().apply {
            sampleSummarized = sample(rate.summarySampleRateItem?.rate)
            // A missing native map gives an empty map, so every key falls back to the summary
            // decision.
            nativeBatchMap = rate.nativeSampleRateItem?.mapValues { sample(it.value) } ?: emptyMap()
        }
    }
}
