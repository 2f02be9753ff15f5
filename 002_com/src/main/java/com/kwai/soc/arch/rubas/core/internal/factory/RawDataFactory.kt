/*
 * Records every observed event, since its filter accepts all, as one JSON object in an array.
 * aggregate returns the end reason plus that array. When the rule sets a positive
 * sessionEndTimeout, init posts a delayed task on the bind worker that requests the session's end
 * with reason 3. aggregate cancels that task when the session ends for any other reason.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

/**
 * 原始事件数据抽取工厂
 *
 * 所有被监测到的事件会包含在列表中
 */
class RawDataFactory(parent: IRubasSession) : BaseDataFactory(
    parent,
    "raw",
    { true }
) {

    // 原始事件抽取器
    //
    // 默认为空JsonArray对象
    private val collector by lazy { JsonArray() }

    /**
     * 超时结束任务, 默认为null
     *
     * 仅在配置了超时时间时赋值, 并已投递到BindWorker中延迟执行
     */
    private var timeoutEndTask: (() -> Unit)? = null

    init {
        // 配置了超时时间时, 预设超时结束session的任务
        session.handler.let { h ->
            if (h.rule.sessionEndTimeout > 0) {
                val f: () -> Unit = { h.requestEndSession(session, 3) }
                timeoutEndTask = f
                // The timeout is counted in seconds. For example, 30 posts the task 30,000 ms
                // later.
                h.manager.bindWorker.post(f, delayMs = h.rule.sessionEndTimeout * 1_000L)
            }
        }
    }

    override fun aggregate(reason: Int): JsonElement {
        // 非超时原因结束session时, 需要主动取消预设的timeoutEndTask
        timeoutEndTask?.let { f -> if (reason != 3) session.handler.manager.bindWorker.cancel(f) }
        return JsonObject().apply {
            addProperty("reason", reason)
            // The events key is omitted when nothing was collected.
            if (collector.size() > 0) {
                add("events", collector)
            }
        }
    }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        // Each event becomes one object holding name, timestamp, an optional from, and
        // number_value stored as a string.
        collector.add(JsonObject().also { obj ->
            obj.addProperty("name", event.name)
            obj.addProperty("timestamp", event.timestamp)
            event.containerType?.let { obj.addProperty("from", it) }
            when (val pl = event.payload) {
                is Number -> obj.addProperty("number_value", pl.toString())
                is Map<*,*> -> {
                    // 找key为"value"且值为数字的项
                    pl.iterator().forEach { e ->
                        if ("value" == e.key && e.value is Number) {
                            obj.addProperty("number_value", e.value.toString())
                            // return@forEach only moves on to the next entry. A map holds one
                            // "value" key, so at most one match occurs.
                            return@forEach
                        }
                    }
                }
            }
        })
    }
}
