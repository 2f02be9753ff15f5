/*
 * Bus contract for publishing named events with an optional payload, token and container type, and
 * for adding or removing listeners that receive each published RubasEvent.
 */
package com.kwai.soc.arch.rubas.base

interface IRubasEventBus {


  interface OnEventListener {
    fun onEventPublished(re: RubasEvent)
  }

  fun publish(
    event: String,
    payload: Any?,
    token: Any?,
    containerType: String?
  )

  fun subscribeOnEventForever(listener: OnEventListener)

  fun unSubscribeOnEvent(listener: OnEventListener?)

  fun publish(event: String)

  fun hasAnySubscribers(): Boolean

}
