/*
 * Gson-serialized millisecond timings of a white-screen check: start, SDK init, end, detection,
 * token request and screen times. It shares its simple name with the bridge TimeData, so each
 * import must name the right package.
 */
package com.kwai.yoda.session.logger.batch.screenwhite

import com.google.gson.annotations.SerializedName

/**
 * The timings of a white-screen check (ms).
 */
class TimeData {
    @SerializedName("check_start_time") var checkStartTime: Long? = null
    @SerializedName("sdk_init_time") var sdkInitTime: Long? = null
    @SerializedName("check_end_time") var checkEndTime: Long? = null
    @SerializedName("detection_time") var detectionTime: Long? = null
    @SerializedName("request_token_time") var requestTokenTime: Long? = null
    @SerializedName("screen_time") var screenTime: Long? = null
    @SerializedName("start_screen_time") var startScreenTime: Long? = null
}
