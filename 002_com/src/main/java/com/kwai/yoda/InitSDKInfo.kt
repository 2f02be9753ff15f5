/*
 * Keeps one HyInitInfo; the time field is volatile, so its writes show on all threads.
 */
package com.kwai.yoda

import com.kwai.yoda.session.logger.webviewload.HyInitInfo

/**
 * Timings of the web container's init, for the page load logs.
 */
class InitSDKInfo {
    private val hyInitInfo = HyInitInfo()

    @Volatile
    var firstOfflineRequestSuccessTime: Long? = null

    fun getHyInitInfo(): HyInitInfo = hyInitInfo
}
