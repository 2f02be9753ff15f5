/*
 * Records the wait for initialization. The caller sets waitInitStartTime, then endWait stamps the
 * end time and stores why the wait ended, and Gson serializes all fields.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class WebViewInitInfo {
    @SerializedName("wait_end_type")
    var waitEndType: String? = null

    @SerializedName("wait_end_msg")
    var waitEndMsg: String? = null

    @SerializedName("wait_init_start_time")
    var waitInitStartTime: Long? = null

    @SerializedName("wait_init_end_time")
    var waitInitEndTime: Long? = null

    /**
     * 记录等待初始化的结束时间和结束原因
     * @param endType 结束类型
     * @param endMsg 结束信息
     */
    fun endWait(@WaitInitEndType endType: String?, endMsg: String?) {
        // Wall clock milliseconds, so the end minus waitInitStartTime is a duration only if the
        // start used the same clock.
        waitInitEndTime = System.currentTimeMillis()
        waitEndType = endType
        waitEndMsg = endMsg
    }
}
