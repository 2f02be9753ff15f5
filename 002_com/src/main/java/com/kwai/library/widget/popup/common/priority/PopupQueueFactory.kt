package com.kwai.library.widget.popup.common.priority

import com.smile.gifshow.annotation.api.annotation.API
import com.smile.gifshow.annotation.api.annotation.APIAccessLevel
import java.util.Queue

/**
 * 创建队列的统一入口
 */
@API(level = APIAccessLevel.PUBLIC)
fun interface PopupQueueFactory<V> {
    /**
     * 创建出一个队列对象
     *
     * @return 队列对象
     */
    fun create(): Queue<V>
}
