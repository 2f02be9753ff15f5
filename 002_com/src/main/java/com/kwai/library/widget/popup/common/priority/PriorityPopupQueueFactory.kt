/*
 * Supplies priority queues ordered by the given comparator, so the element it ranks smallest is
 * polled first. Each create call builds a new queue.
 */
package com.kwai.library.widget.popup.common.priority

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import java.util.Comparator
import java.util.PriorityQueue
import java.util.Queue

/**
 * 创建一个按照优先级存储的队列，节点按照传入的 comparator 排序，排序靠前的节点优先被队列取出
 *
 * @param <V> 队列中的节点
 */
@API(level = APIAccessLevel.PUBLIC)
class PriorityPopupQueueFactory<V>(private val comparator: Comparator<V>) : PopupQueueFactory<V> {
    companion object {
        /**
         * Starting array size only; the queue grows past four elements.
         */
        private const val DEFAULT_INITIAL_CAPACITY = 4
    }

    override fun create(): Queue<V> = PriorityQueue<V>(DEFAULT_INITIAL_CAPACITY, comparator)
}
