package com.kwai.yoda.session.logger.batch

import com.kwai.yoda.session.logger.SessionLogger
import com.kwai.yoda.session.logger.SessionMessage

/**
 * A request to report a session's batched events: what triggered it ("count", "timer", ...).
 */
class SessionBatchMessage(
    val triggerEventName: String?,
    val triggerFrom: String,
    logger: SessionLogger?
) : SessionMessage(logger)
