package com.kwai.yoda.session.logger

/**
 * A log message of one container session, handed to the session's reporters.
 */
open class SessionMessage(val sessionLogger: SessionLogger?)
