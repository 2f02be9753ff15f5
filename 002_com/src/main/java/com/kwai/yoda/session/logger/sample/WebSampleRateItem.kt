package com.kwai.yoda.session.logger.sample

import com.google.gson.annotations.SerializedName

/**
 * The sample rates of a page's own logs, and whether this page is sampled in.
 */
data class WebSampleRateItem(
    @SerializedName("api") var api: Float? = null,
    @SerializedName("resource") var resource: Float? = null,
    @SerializedName("event") var event: Float? = null,
    @SerializedName("error") var error: Float? = null,
    @SerializedName("custom") var custom: Float? = null,
    @SerializedName("webLog") var webLog: Float? = null,
    @SerializedName("isHit") var isHit: Boolean? = null,
    @SerializedName("bridgeHit") var bridgeHit: Boolean? = null,
    @SerializedName("load") var load: Float? = null,
    @SerializedName("didRate") var didRate: Float? = null
)
