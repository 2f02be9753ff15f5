/*
 * Keeps, for each sankey layer index, the first point that reached it, and turns that record into
 * JSON when the session aggregates. dispatchEventInWorker runs the base handling first and then
 * adds a Level only when the event's sankeyUsage names a layer that is not yet in happenedLevels.
 * The point is the rule's asName if it is non-empty, otherwise the event name. aggregate reads
 * happenedLevels in insertion order, so the output array follows the order in which layers first
 * fired, not their index.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.debug.RDBImpl

/**
 * Records, for each sankey layer, the first point that reached it.
 */
class SankeyFactory(s: IRubasSession) :
    BaseDataFactory(
        s,
        "sankey2",
        { it.sankeyUsage != null }
    ) {

    // One recorded layer: its index and the point name kept for it.
    class Level(val index: Int, val point: String)
    private val happenedLevels by lazy { mutableListOf<Level>() }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        super.dispatchEventInWorker(oe, event)
        // Events without sankeyUsage get only the base handling.
        oe.sankeyUsage?.let { un ->
            happenedLevels.firstOrNull { l ->
                l.index == un.index
            }?.let { l ->
                LogUtil.debug(TAG) {
                    "layer-${un.index} already happened with point ${l.point}, skip this one."
                }
                RDBImpl.sendSpecMessage("桑基监控：第[${un.index}]层之前已发生过（节点名[${l.point}]），此次将不再记录")
                // This return sits inside inline let lambdas, so it leaves dispatchEventInWorker
                // itself and the duplicate layer is never added.
                return // if the level is already happened, return
            }
            // A null or empty asName falls back to event.name.
            val point = if (un.asName?.isNotEmpty() == true) {
                LogUtil.debug(TAG) { "rename ${event.name} as ${un.asName}" }
                un.asName!!
            } else event.name
            LogUtil.debug(TAG) { "layer-${un.index} happened with point $point" }
            happenedLevels += Level(un.index, point)
        }
    }

    override fun aggregate(reason: Int): JsonElement? {
        // The reason is not used; with no recorded layers the result is an empty array, not null.
        return JsonArray().also { arr ->
            happenedLevels.forEach { l ->
                arr.add(JsonObject().apply {
                    addProperty("layer_index", l.index)
                    addProperty("name", l.point)
                })
            }
        }
    }

    companion object {
        private const val TAG = "SankeyFactory"
    }
}
