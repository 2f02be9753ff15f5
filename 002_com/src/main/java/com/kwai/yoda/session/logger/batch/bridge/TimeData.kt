/*
 * Gson-serialized timestamps, in milliseconds, of the stages of a bridge call, from receipt
 * through handling to the end of the callback; each stays null until recorded.
 */
package com.kwai.yoda.session.logger.batch.bridge

import com.google.gson.annotations.SerializedName

/**
 * When a bridge call was received, handled and answered (ms).
 */
class TimeData {
    @SerializedName("receive_time") var receiveTime: Long? = null
    @SerializedName("handle_time") var handleTime: Long? = null
    @SerializedName("handle_end_time") var handleEndTime: Long? = null
    @SerializedName("callback_time") var callbackTime: Long? = null
    @SerializedName("callback_end_time") var callbackEndTime: Long? = null
}
