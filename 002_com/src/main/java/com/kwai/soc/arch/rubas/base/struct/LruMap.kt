/*
 * Access order (the true) moves entries that are read to the end, and after any put that takes
 * size past maxSize the head entry is dropped.
 */
package com.kwai.soc.arch.rubas.base.struct

/**
 * A map in access order that drops its least recently used entry past [maxSize] entries.
 */
class LruMap<K, V>(initialSize: Int, loadFactor: Float, val maxSize: Int) :
    LinkedHashMap<K, V>(initialSize, loadFactor, true) {

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
