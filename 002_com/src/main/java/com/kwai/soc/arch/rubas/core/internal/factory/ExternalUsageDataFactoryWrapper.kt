/*
 * Adapts an external factory to the session's factory interface. Its upload key is used as the
 * factory name, and its check on the event's external params decides which events are accepted.
 * JSON that the external factory logs is nested under that name before it reaches the session.
 * Each dispatch and aggregate call is forwarded inside a catch, so exceptions are logged instead
 * of propagating, and a failed aggregate yields null.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.ExternalUsageDataFactory
import com.kwai.soc.arch.rubas.base.IFactoryLogger
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule

class ExternalUsageDataFactoryWrapper(private val p: IRubasSession, val wrapped: ExternalUsageDataFactory) : BaseDataFactory(p, wrapped.uploadKey(), { event -> wrapped.check(event.externalParams) }) {

    companion object {
        private const val TAG = "ExternalUsageDataFactoryProxy"
    }

    init {
        // Must be set before events arrive, since the wrapped factory reports through this logger
        // rather than returning data.
        wrapped.logger = (object : IFactoryLogger {
            override fun logJson(json: JsonElement) {

                p.logJson(this@ExternalUsageDataFactoryWrapper, JsonObject().apply { add(name, json) })
            }

        })
        // Hands over the session manager's bound worker for the wrapped factory to use.
        wrapped.rbsWorker = p.handler.manager.bindWorker
    }

    override fun dispatchEvent(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        try {
            wrapped.dispatchEvent(oe.externalParams, event)
        } catch (e: Exception) {
            LogUtil.error(TAG) { "factory :[${wrapped.uploadKey()}] dispatchEvent throw exception :\n $e" }
        }
    }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        try {
            wrapped.dispatchEventInWorker(oe.externalParams, event)
        } catch (e: Exception) {
            LogUtil.error(TAG) { "factory :[${wrapped.uploadKey()}] dispatchEventInWorker throw exception :\n $e" }
        }
    }

    // The reason argument is not passed on to the wrapped factory.
    override fun aggregate(reason: Int): JsonElement? {
        return try {
            wrapped.aggregate()
        } catch (e: Exception) {
            LogUtil.error(TAG) { "factory :[${wrapped.uploadKey()}] aggregate throw exception :\n $e" }
            null
        }
    }

}
