/*
 * One Gson-serialized log event: a key, a free-form value and dimension, and the client time of
 * the event. Every field is optional and null until set.
 */
package com.kwai.yoda.session.logger

import com.google.gson.annotations.SerializedName

/**
 * One logged event: its key, value, dimension and client time.
 */
open class HybridDataItem {
    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: Any? = null

    @SerializedName("dimension")
    var dimension: Any? = null

    @SerializedName("event_client_timestamp")
    var eventClientTimeStamp: Long? = null
}
