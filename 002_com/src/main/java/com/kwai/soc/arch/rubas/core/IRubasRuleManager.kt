package com.kwai.soc.arch.rubas.core

import com.kwai.soc.arch.rubas.base.IRubasEventBus
import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.RubasEvent

/**
 * define basic functions of rubas manager
 */
interface IRubasRuleManager : IEventDispatcher, IRubasEventBus.OnEventListener,
    IJsonLogger<IRubasRuleHandler> {

    /**
     * get rubas bus
     */
    val bindEventBus: IRubasEventBus

    /**
     * get worker
     */
    val bindWorker: IWorker

    /**
     * get handler size, used for concurrency controlling
     */
    val handlerSize: Int

    /**
     * init phase of manager
     */
    fun onIncubate()

    /**
     * only if you have interested event, then you can better filter the incoming events,
     * because each event has noticeable cost when being dispatched in complex scene.
     */
    fun shouldTakeIt(eventName: String): Boolean

    /**
     * get handler artifact by event name
     */
    fun getHandlersByEventName(eventName: String): Set<IRubasRuleHandler>?

    /**
     * used for unified generation and management of session object
     */
    val incubator: RubasIncubator

    /**
     * check again for internal statuses.
     */
    fun hasAnyHandler(): Boolean

    /**
     * Every published event is passed straight to dispatch on the bus thread. Any filtering with
     * shouldTakeIt and any hand-off to the worker therefore happen inside dispatch for each event.
     */
    override fun onEventPublished(re: RubasEvent) {
        dispatch(re)
    }
}
