/*
 * Represents one container session with a random UUID id. Construction copies the cookie-report
 * switch, builds a SessionLogger for that id and registers the session with SessionManager, so
 * each new instance can be found by id.
 */
package com.kwai.yoda.session

import com.kwai.yoda.cache.YodaXConfig
import com.kwai.yoda.session.logger.SessionLogger
import com.kwai.yoda.util.YodaLogUtil
import java.util.UUID

class ContainerSession {
    val sessionId: String = UUID.randomUUID().toString()
    var cacheConfig: YodaXConfig.CacheConfig? = null
    var sessionEnd = false
        private set
    var sessionLogger: SessionLogger

    private var switchWebViewCookieReport: Boolean = true

    init {
        switchWebViewCookieReport = SessionManager.sessionSwitchManager.switchWebViewCookieReport
        sessionLogger = SessionLogger(sessionId, switchWebViewCookieReport)
        SessionManager.putSession(this)
        YodaLogUtil.i(TAG, "-- init, $sessionId, switchWebViewCookieReport:$switchWebViewCookieReport")
    }

    fun endSession(endActionSource: String?) {
        // The flag is set before the logger is told and is never reset, so ending a session is
        // one-way.
        sessionEnd = true
        sessionLogger.endSession(endActionSource)
    }

    companion object {
        private const val TAG = "ContainerSession"
    }
}
