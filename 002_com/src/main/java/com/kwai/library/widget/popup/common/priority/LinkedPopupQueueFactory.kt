/*
 * Supplies popup queues as new, empty first-in first-out linked lists, with a fresh instance on
 * each create call.
 */
package com.kwai.library.widget.popup.common.priority

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import java.util.LinkedList
import java.util.Queue

@API(level = APIAccessLevel.PUBLIC)
class LinkedPopupQueueFactory<V> : PopupQueueFactory<V> {
    override fun create(): Queue<V> = LinkedList<V>()
}
