/*
 * Items are stacked at the deque's front, so get returns the most recently put one. With
 * threadSafe, both get and put lock on the deque; otherwise no lock is taken.
 */
package com.kwai.soc.arch.rubas.base.struct

import java.util.ArrayDeque

/**
 * Keeps up to [capacity] released objects for reuse; [get] answers null when none is kept.
 */
class RecyclePool<T>(private val capacity: Int, private val threadSafe: Boolean) {

    private val items = ArrayDeque<T>(capacity)

    fun get(): T? = if (threadSafe) synchronized(items) { items.pollFirst() } else items.pollFirst()

    fun put(t: T) {
        if (threadSafe) synchronized(items) { offer(t) } else offer(t)
    }

    private fun offer(t: T) {
        // A put into a full pool drops the item.
        if (items.size < capacity) {
            items.addFirst(t)
        }
    }
}
