/*
 * One Gson-serialized event of a session batch. The key defaults to an empty string rather than
 * null; the other fields stay null until set. SessionBatchManager fills eventTriggerSource when it
 * is empty, and HybridBatchReporter serializes a list of these items into one JSON string.
 */
package com.kwai.yoda.session.logger.batch

import com.google.gson.annotations.SerializedName

/**
 * One event of a session's batch: its key, value and dimension, the task it belongs to and what
 * triggered it.
 */
open class HybridBatchDataItem {
    @SerializedName("key")
    var key: String = ""

    @SerializedName("value")
    var value: Any? = null

    @SerializedName("dimension")
    var dimension: Any? = null

    @SerializedName("task_identifier")
    var taskIdentifier: String? = null

    @SerializedName("task_event")
    var taskEvent: Boolean? = null

    @SerializedName("task_status")
    var taskStatus: String? = null

    @SerializedName("event_trigger_source")
    var eventTriggerSource: String? = null

    @SerializedName("event_client_timestamp")
    var eventClientTimeStamp: Long? = null
}
