/*
 * Insertion-ordered map that, after each put, evicts the eldest entry once size exceeds MAX_COUNT,
 * so the eleventh session pushes out the first.
 */
package com.kwai.yoda.session

internal class SessionMaxMap : LinkedHashMap<String, ContainerSession>() {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ContainerSession>?): Boolean {
        return size > MAX_COUNT
    }

    companion object {
        /**
         * Session 最大数量
         */
        private const val MAX_COUNT = 10
    }
}
