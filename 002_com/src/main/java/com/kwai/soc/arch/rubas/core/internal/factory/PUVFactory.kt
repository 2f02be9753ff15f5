/*
 * Turns observed events into page-view style records. dispatchEventInWorker checks sampling,
 * derives a positive integer value from the payload, and picks the record name. It then either
 * logs the record directly or goes through BatchHelper when the rule supports batching. Both paths
 * end in logImpl, which wraps name and value under the factory's name and calls the session's
 * logJson.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.core.internal.core.RuleConstant
import com.kwai.soc.arch.rubas.core.internal.util.BatchHelper

class PUVFactory(session: IRubasSession) :
    BaseDataFactory(
        session,
        "puv",
        {
            /**
             * Predicate handed to the base class; only a non-null puvUsage is accepted.
             */
            it.puvUsage != null
        }
    ) {

    companion object {
        private const val TAG = "PUVFactory"
    }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        // Guards against a missing usage by logging an error, so the later !! uses are not reached
        // with null.
        if (oe.puvUsage == null) {
            LogUtil.error(TAG) {
                "PUV usage is NULL"
            }
            return
        }

        // The event is dropped when its partialRatio is below the sampling value from
        // RuleConstant.
        if (oe.puvUsage!!.getPartialRatio() < RuleConstant.getRandomSamplingRate()) return

        // Uses the first positive Int among the payloadKey entry, the "value" entry and the
        // payload itself, else 1. For example, {"value": 0} falls through to 1.
        val value = when {
            event.payload is Map<*, *>
                    && (oe.puvUsage!!.payloadKey?.length ?: -1) > 0
                    && (event.payload as Map<*, *>)[oe.puvUsage!!.payloadKey!!]
                        .let { it as? Int ?: -1 } > 0 -> {
                (event.payload as Map<*, *>)[oe.puvUsage!!.payloadKey!!] as Int
            }

            event.payload is Map<*, *>
                    && (event.payload as Map<*, *>)["value"]
                        .let { it as? Int ?: -1 } > 0 -> {
                (event.payload as Map<*, *>)["value"] as Int
            }

            else -> {
                val v = event.payload as? Int ?: -1
                if (v > 0) {
                    event.payload as Int
                } else {
                    1
                }
            }
        }.coerceIn(1, Int.MAX_VALUE)

        // The usage's name overrides the event name.
        val real = oe.puvUsage!!.name ?: event.name
        if (session.rule.supportBatch) {
            // BatchHelper gets the rule, the name, the session, the value and the worker handler;
            // it reports a name and value back through the lambda to logImpl.
            BatchHelper.batch(
                session.rule,
                real,
                session,
                value,
                session.handler.manager.bindWorker
            ) { k, v ->
                logImpl(k, v)
            }
        } else {
            logImpl(real, value)
        }
    }

    // Output shape is {factory name: {"name": name, "value": value}}.
    private fun logImpl(name: String, value: Int) {
        val params = JsonObject().apply {
            addProperty("name", name)
            addProperty("value", value)
        }
        val data = JsonObject().apply {
            add(this@PUVFactory.name, params)
        }
        session.logJson(this, data)
    }
}
