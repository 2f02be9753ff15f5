/*
 * Sends each event, made by RubasEvent.obtain, to every listener in a copy-on-write list, and
 * calls the listeners outside any lock. The bus's own lock covers only the handover. Publish
 * checks for listeners and parks the event under it, and the first subscribe adds itself and
 * drains the pool under it. An event published as the first listener arrives is therefore either
 * parked before the drain or sees that listener.
 */
package com.kwai.soc.arch.rubas.base.internal

import com.kwai.soc.arch.rubas.base.IRubasEventBus
import com.kwai.soc.arch.rubas.base.RubasEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The default event bus. Each published event goes to every subscriber on the publishing
 * thread. Events published while nobody subscribes wait in [pendingPool] (the oldest are
 * dropped past its capacity, and counted) and go to the first subscriber when it comes.
 */
class BusImpl : IRubasEventBus {

    /** Events waiting for a first subscriber; [removeCount] counts those dropped for room. */
    class PendingPool(private val capacity: Int) {
        private val events = ArrayDeque<RubasEvent>()

        @Volatile
        var removeCount = 0
            private set

        @Synchronized
        fun add(event: RubasEvent) {
            // When the pool is full, the oldest event makes room. With capacity 512, the 513th
            // event drops the first one and bumps removeCount, so 512 remain.
            if (events.size >= capacity) {
                events.removeFirst()
                removeCount++
            }
            events.addLast(event)
        }

        @Synchronized
        fun drain(): List<RubasEvent> = events.toList().also { events.clear() }

        @Synchronized
        fun size() = events.size
    }

    val pendingPool = PendingPool(PENDING_CAPACITY)

    private val listeners = CopyOnWriteArrayList<IRubasEventBus.OnEventListener>()

    override fun publish(event: String, payload: Any?, token: Any?, containerType: String?) {
        val re = RubasEvent.obtain(event, payload, token, containerType)
        synchronized(this) {
            if (listeners.isEmpty()) {
                pendingPool.add(re)
                return
            }
        }
        listeners.forEach { it.onEventPublished(re) }
    }

    override fun publish(event: String) {
        publish(event, null, null, null)
    }

    override fun subscribeOnEventForever(listener: IRubasEventBus.OnEventListener) {
        val pending = synchronized(this) {
            // Only the very first listener drains the pool; a duplicate listener, or any later
            // one, returns here with nothing replayed.
            if (!listeners.addIfAbsent(listener) || listeners.size > 1) return
            pendingPool.drain()
        }
        // Replayed outside the lock, in publish order, to the new listener only.
        pending.forEach { listener.onEventPublished(it) }
    }

    override fun unSubscribeOnEvent(listener: IRubasEventBus.OnEventListener?) {
        listeners.remove(listener)
    }

    override fun hasAnySubscribers(): Boolean = listeners.isNotEmpty()

    companion object {
        const val PENDING_CAPACITY = 512
    }
}
