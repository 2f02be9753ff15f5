package com.kwai.soc.arch.rubas.core

import com.kwai.soc.arch.rubas.base.RubasEvent

/**
 * define basic event dispatchers
 */
interface IEventDispatcher {

    /**
     * dispatch an event from bus thread directly
     */
    @Deprecated("后续逐渐废弃这种原始线程分发的方式了，实际上内部的差异功能也没什么使用")
    fun dispatch(re: RubasEvent)
}
