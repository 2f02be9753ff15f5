/*
 * Turns observed events into funnel records. dispatchEventInWorker drops events that fail sampling
 * and can hold back repeats of an event name. logImmediately derives a positive value from the
 * payload and passes the record to the session's logJson. The companion's onTheWay set tracks
 * which names already have a delayed log pending.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.core.internal.core.RuleConstant
import com.kwai.soc.arch.rubas.core.internal.core.UsageFunnel
import java.util.Collections

/**
 * funnel factory
 *
 * partialRatio: 随机抽样
 * avoidDuplicateInSecs: 防重计数，在规定时间间隔内，只取相同name的EVENT的第一条触发
 */
class FunnelFactory(parent: IRubasSession) : BaseDataFactory(
    parent,
    "funnel",
    {

        /**
         * Predicate handed to the base class; a missing funnelUsage gives false instead of
         * throwing.
         */
        it.funnelUsage?.valid() ?: false
    }
) {
    companion object {
        private const val TAG = "FunnelFactory"

        /**
         * Event names with a delayed log still pending. It lives in the companion, so every
         * FunnelFactory instance shares it, and it is wrapped in a synchronized set.
         */
        private val onTheWay by lazy {
            val set = HashSet<String>()
            Collections.synchronizedSet(set)
        }
    }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        LogUtil.debug(TAG) { "funnel data -> ${event.name}" }
        val conf = oe.funnelUsage!!
        // Sampling: the event is kept only when its partialRatio is at least the value
        // RuleConstant returns.
        if (conf.getPartialRatio() < RuleConstant.getRandomSamplingRate()) return
        val name: String = event.name
        val payloadObj = event.payload
        if (conf.avoidDuplicateInSecs > 0) {
            if (onTheWay.contains(event.name)) {
                LogUtil.debug(TAG) {
                    "[${event.name}] on the way, avoid duplicate log!"
                }
                return
            }
            // The name stays here until the delayed task below removes it, so repeats arriving
            // during the window are dropped.
            onTheWay.add(event.name)
            LogUtil.debug(TAG) {
                "avoid duplicate, [${event.name}] on the way in [${conf.avoidDuplicateInSecs}]secs."
            }

            // The first event's name and payload are logged only after avoidDuplicateInSecs (3
            // gives 3000 ms), and the name is freed afterwards.
            session.handler.manager.bindWorker.post(
                {
                    logImmediately(conf, name, payloadObj)
                    onTheWay.remove(name)
                },
                null,
                conf.avoidDuplicateInSecs * 1000L
            )

        } else {
            logImmediately(conf, name, payloadObj)
        }
    }

    private fun logImmediately(usage: UsageFunnel, eventName: String, payloadObj: Any?) {
        val valueObj = JsonObject().apply {
            addProperty("name", usage.asName ?: eventName)
            addProperty("level_factor", usage.levelFactor)

            // Picks the first positive Int in this order: the payloadKey entry, the "value" entry,
            // then the payload itself, else 1. For example, payloadKey "count" with {"count": 5}
            // gives 5, and a payload of -3 gives 1.
            val value = when {
                payloadObj is Map<*, *>
                        && (usage.payloadKey?.length ?: -1) > 0
                        && (payloadObj[usage.payloadKey!!] as? Int ?: -1) > 0 -> {
                    payloadObj[usage.payloadKey!!] as Int
                }

                payloadObj is Map<*, *> && (payloadObj["value"] as? Int ?: -1) > 0 -> {
                    payloadObj["value"] as Int
                }

                (payloadObj as? Int ?: -1) > 0 -> {
                    payloadObj as Int
                }

                else -> 1
            }

            addProperty("value", value.coerceIn(1, Int.MAX_VALUE))
        }
        // The record is keyed by the factory's name and wraps name, level_factor and value.
        val realData = JsonObject().apply {
            add(name, valueObj)
        }

        session.logJson(this@FunnelFactory, realData)
        LogUtil.debug(TAG) { "[$eventName] has been logged." }
    }
}
