package com.kwai.soc.arch.rubas.core

import com.google.gson.JsonElement
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

/**
 * define a factory which can manage usage data.
 */
interface IUsageDataFactory {

    /**
     * dispatch an event to this factory, does nothing by default.
     */
    fun dispatchEvent(
        oe: RubasRule.ObservableEvent,
        event: RubasEvent
    ) {
    }

    /**
     * dispatch an event to this factory by worker, does nothing by default.
     */
    fun dispatchEventInWorker(
        oe: RubasRule.ObservableEvent,
        event: RubasEvent
    ) {
    }

    /**
     * aggregate collected usage data, returns null by default.
     */
    fun aggregate(reason: Int): JsonElement? {
        // Null means this factory has nothing to report for the given reason. Callers must handle
        // null.
        return null
    }

    /**
     * get name of this factory
     */
    val name: String
}
