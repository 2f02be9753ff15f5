/*
 * Gson-serialized pair of a session's configured sample rates and the LoggerSwitch drawn from
 * them, so the logs carry both the rates and the outcome.
 */
package com.kwai.yoda.session.logger.sample

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.session.logger.LoggerSwitch

/**
 * The sample rates of a session and the sampling they gave.
 */
class SessionSampleInfo {
    @SerializedName("sample_rate")
    var sampleRate: LoggerSampleRate? = null

    @SerializedName("sample_switch")
    var sampleSwitch: LoggerSwitch? = null
}
