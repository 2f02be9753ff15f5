/*
 * Gson fills each property from the JSON key in its SerializedName; keys absent from the JSON
 * leave the property null or false, and open lets other types extend it.
 */
package com.kwai.android.common.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A notification message: what to show and where a tap leads ([uri]; the app's launcher when
 * empty).
 */
open class PushData : Serializable {
    @SerializedName("push_id")
    var pushId: String? = null

    @SerializedName("show_id")
    var showId: String? = null

    @SerializedName("channel_id")
    var channelId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("body")
    var body: String? = null

    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("group_summary")
    var groupSummary: Boolean = false

    @SerializedName("group_id")
    var groupId: String? = null

    @SerializedName("push_foreground")
    var pushForeground: Boolean = false

    /**
     * Prints only the ids and title, keeping body and uri out of log lines.
     */
    override fun toString() = "PushData(pushId=$pushId, showId=$showId, title=$title)"
}
