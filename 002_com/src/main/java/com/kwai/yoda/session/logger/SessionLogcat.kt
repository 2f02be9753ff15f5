/*
 * Forwards session log lines to YodaLogUtil at info, warning or error level, so all session
 * logging goes through one place.
 */
package com.kwai.yoda.session.logger

import com.kwai.yoda.util.YodaLogUtil

/**
 * Logcat of the session logs.
 */
object SessionLogcat {
    @JvmStatic
    fun i(tag: String, msg: String) = YodaLogUtil.i(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = YodaLogUtil.w(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = YodaLogUtil.e(tag, msg)
}
