/*
 * Gson-serialized init timings of the container, logged with a page load, together with the time
 * the first offline request succeeded.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

/**
 * Timings of the container's init, logged with a page's load.
 */
class SdkInitInfo {
    @SerializedName("hy_init_info")
    var hyInitInfo: HyInitInfo? = null

    @SerializedName("first_offline_request_success_time")
    var firstOfflineRequestSuccessTime: Long? = null
}
