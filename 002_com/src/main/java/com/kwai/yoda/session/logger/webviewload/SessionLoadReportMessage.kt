/*
 * Carries one WebView load event, with its type, timestamp and extra data, as a message tied to a
 * session logger.
 */
package com.kwai.yoda.session.logger.webviewload

import com.kwai.yoda.session.logger.SessionLogger
import com.kwai.yoda.session.logger.SessionMessage

class SessionLoadReportMessage(
    val webViewEventType: String? = null,
    val eventTimeStamp: Long,
    sessionLogger: SessionLogger?,
    val extraInfo: Any?
) : SessionMessage(sessionLogger)
