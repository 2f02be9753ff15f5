/*
 * Gson holder for loading timestamps, finish reason and shown flag, written under snake_case JSON
 * names. @JvmField exposes each property as a plain field to Java.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class TkLoadingInfo {
    @JvmField
    @SerializedName("start_load_time")
    var startLoadTime : Long? = null
    @JvmField
    @SerializedName("load_success_time")
    var loadSuccessTime : Long? = null
    @JvmField
    @SerializedName("load_error_time")
    var loadErrorTime : Long? = null
    @JvmField
    @SerializedName("finish_time")
    var finishTime : Long? = null
    @JvmField
    @SerializedName("finish_reason")
    var finishReason : String? = null
    /**
     * Starts as false, while the other fields start null and are left out by Gson's default
     * serialization until set.
     */
    @JvmField
    @SerializedName("has_shown")
    var hasShown : Boolean? = false
}
