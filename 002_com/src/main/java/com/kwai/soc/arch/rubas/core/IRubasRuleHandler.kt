package com.kwai.soc.arch.rubas.core

import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

/**
 * define rule handlers which has association between manager and rule.
 */
interface IRubasRuleHandler : IEventDispatcherByWorker, IJsonLogger<IRubasSession> {

    /**
     * get parent manager
     */
    val manager: IRubasRuleManager

    /**
     * get interested rule
     */
    val rule: RubasRule

    /**
     * get current sessions that run by worker.
     * (used for dumping to excavator, which is not required to run by worker)
     */
    val sessions: List<IRubasSession>

    /**
     * get current sessions count
     */
    val sessionsCount: Int

    /**
     * if currently has sessions
     */
    fun hasSessions(): Boolean

    /**
     * !!!MUST BE RUN IN WORKER!!!
     * requests to end target session. Don't execute any task here!!
     */
    fun requestEndSession(s: IRubasSession, reason: Int)

    /**
     * begin an event
     */
    fun beginSession(key: Any, re: RubasEvent)

    /**
     * end an event
     */
    fun endSession(key: Any, re: RubasEvent)
}
