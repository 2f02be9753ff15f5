/*
 * Gson payload for a transition event: its page url, finish reason, and optional error text.
 */
package com.kwai.yoda.manager

import com.google.gson.annotations.SerializedName

internal class TransitionEventData(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("finished_reason")
    val finishedReason: String? = null,

    @SerializedName("error_msg")
    val errorMsg: String? = null
)
