package com.kwai.soc.arch.rubas.core

import com.kwai.soc.arch.rubas.base.RubasEvent

/**
 * define event dispatcher which can dispatch events by worker.
 */
interface IEventDispatcherByWorker : IEventDispatcher {

    /**
     * dispatch an event from bus thread by worker
     */
    fun dispatchInWorker(re: RubasEvent)
}
