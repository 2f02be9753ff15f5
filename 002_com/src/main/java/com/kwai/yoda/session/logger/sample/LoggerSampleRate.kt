/*
 * Gson-read sample rates of a page. The summary item holds a rate and a didRate, the web item
 * holds the page's own rates, and the native map holds one rate per batch event key. SampleTool
 * turns these rates into a LoggerSwitch.
 */
package com.kwai.yoda.session.logger.sample

import com.google.gson.annotations.SerializedName

/**
 * The sample rates of one page: of the summary (load) logs, of the page's own logs and of the
 * native batch events by key.
 */
class LoggerSampleRate {
    class SummarySampleRateItem {
        @SerializedName("rate")
        var rate: Float? = null

        @SerializedName("didRate")
        var didRate: Float? = null
    }

    @SerializedName("summary")
    var summarySampleRateItem: SummarySampleRateItem? = null

    @SerializedName("web")
    var webSampleRateItem: WebSampleRateItem? = null

    @SerializedName("native")
    var nativeSampleRateItem: Map<String, Float>? = null
}
