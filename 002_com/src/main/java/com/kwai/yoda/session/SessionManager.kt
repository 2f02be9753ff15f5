/*
 * Holds the process-wide session registry plus shared switch and message managers. Sessions add
 * themselves on construction and are looked up by id.
 */
package com.kwai.yoda.session

import java.util.Collections

object SessionManager {
    val sessionSwitchManager = SessionSwitchManager()
    val sessionMessageManager = SessionMessageManager()

    private val containerSessionMap = SessionMaxMap()

    fun getMatchSession(sessionId: String?): ContainerSession? {
        // Null or empty ids return null without touching the map.
        if (sessionId.isNullOrEmpty()) return null
        return containerSessionMap[sessionId]
    }

    fun putSession(containerSession: ContainerSession?) {
        if (containerSession != null && containerSession.sessionId.isNotEmpty()) {
            containerSessionMap[containerSession.sessionId] = containerSession
        }
    }

    fun getSessionList(): List<ContainerSession> {
        // Returns a read-only copy in insertion order, so later puts or evictions do not change
        // it.
        return Collections.unmodifiableList(containerSessionMap.values.toList())
    }
}
