/*
 * Gives each data factory its session, its name and a lookup from event name to the rule entry its
 * checker accepts. The lookup is built once, on first use, from the session rule's observed
 * events.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.IUsageDataFactory
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import java.util.concurrent.ConcurrentHashMap

abstract class BaseDataFactory(
    val session: IRubasSession,
    override val name: String,
    private val checker: (RubasRule.ObservableEvent) -> Boolean
) : IUsageDataFactory {

    private val eventRegistry: ConcurrentHashMap<String, RubasRule.ObservableEvent> by lazy {
        val map = ConcurrentHashMap<String, RubasRule.ObservableEvent>()
        session.rule.observeOnEvents?.forEach {
            if (checker(it)) {
                // A null event on an accepted entry throws here. A later entry with the same name
                // replaces an earlier one.
                map[it.event!!.name] = it
            }
        }
        map
    }

    /**
     * Returns null for events this factory's checker did not accept.
     */
    fun tryTakeIt(event: RubasEvent): RubasRule.ObservableEvent? {
        return eventRegistry[event.name]
    }
}
