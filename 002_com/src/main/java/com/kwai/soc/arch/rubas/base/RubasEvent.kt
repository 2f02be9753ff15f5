/*
 * Event record reused through a shared pool. obtain refills a pooled instance or allocates a new
 * one, and recycle clears the fields and puts the instance back. Code must not keep using an event
 * after recycling it, because obtain can hand the same instance out again with other values.
 */
package com.kwai.soc.arch.rubas.base

import com.kwai.soc.arch.rubas.base.struct.RecyclePool

class RubasEvent private constructor(
    var name: String,
    var payload: Any?,
    var token: Any?,
    var containerType: String?,
    var timestamp: Long
) {

    /**
     * Monotonic nano time set when the event is created or reused, kept apart from the wall-clock
     * timestamp.
     */
    @Volatile
    var sentNano: Long = System.nanoTime()

    override fun toString(): String {
        return "$name [P=$payload, T=$token, C=${containerType} @$timestamp]"
    }


    companion object {
        val pool = RecyclePool<RubasEvent>(32, true)
        fun obtain(
            name: String, payload: Any? = null, token: Any? = null,
            containerType: String? = null, timestamp: Long = System.currentTimeMillis()
        ): RubasEvent {
            val temp = pool.get()
            return if (temp != null) {
                temp.name = name
                temp.payload = payload
                temp.token = token
                temp.containerType = containerType
                temp.timestamp = timestamp
                // sentNano must be reset too, because a reused instance still holds -1 from
                // recycle.
                temp.sentNano = System.nanoTime()
                temp
            } else {
                RubasEvent(name, payload, token, containerType, timestamp)
            }
        }
    }


    fun recycle() {
        // Placeholder values make a recycled event easy to spot if something still refers to it.
        name = "recycled"
        payload = null
        token = null
        containerType = null
        timestamp = -1
        sentNano = -1
        pool.put(this)
    }

    /**
     * Returns a new instance outside the pool with no payload or token; sentNano is set to the
     * current time, not copied.
     */
    fun cloneBasic(): RubasEvent {
        return RubasEvent(name, null, null, containerType, timestamp)
    }
}
