/*
 * Turns observed events that carry a ratio setting into ratio records, each logged as a numerator
 * or a denominator. dispatchEventInWorker samples each event, reads a positive integer value from
 * its payload and picks the record name, which is the numerator name or the fixed denominator
 * name. It then calls logImpl directly, or through BatchHelper when the rule supports batching.
 * logImpl builds the JSON, wraps it under the factory's name and hands it to the session. hasDeno
 * is shared by every record.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.core.internal.core.RuleConstant
import com.kwai.soc.arch.rubas.core.internal.util.BatchHelper

/**
 * 比例值数据抽取工厂
 */
class RatioFactory(parent: IRubasSession) : BaseDataFactory(
    parent,
    "ratio",
    { oe -> oe.ratioUsage != null }
) {
    companion object {
        private const val TAG: String = "RatioFactory"

        // 分母固定为 "default"
        private const val DENO_NAME: String = "default"
    }

    /**
     * 统一判断是否有分母
     */
    private val hasDeno: Boolean by lazy {
        // Evaluated once, on first use, over all observable events of the rule, so every record
        // from this factory has the same has_deno flag, numerator records included.
        session.rule.observeOnEvents?.any { oe -> oe.ratioUsage?.asWho == "deno" } == true
    }

    override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        val ratioUsage = oe.ratioUsage ?: let {
            LogUtil.error(TAG) { "UNLIKELY ratio data without ratio setting." }
            return
        }

        // 先进行采样随机，未命中则直接返回
        if (ratioUsage.getPartialRatio() < RuleConstant.getRandomSamplingRate()) {
            // The event is dropped when its partial ratio is below RuleConstant's sampling rate,
            // and is counted only otherwise.
            return
        }

        // 获取值，先尝试指定key取值，再尝试"value"取值，最后默认赋1
        val value = when {
            // Only Int payloads count. For example, a map payload {"value": 5} with no payloadKey
            // gives 5. A Long, zero or negative value falls through to the next case, and anything
            // else yields 1; coerceIn keeps the result at least 1.
            event.payload is Map<*, *>
                    && ratioUsage.payloadKey?.run { length > 0 } == true
                    && ((event.payload as Map<*, *>)[ratioUsage.payloadKey!!] as? Int ?: -1) > 0 -> {
                ((event.payload as Map<*, *>)[ratioUsage.payloadKey!!] as Int)
            }
            event.payload is Map<*, *>
                    && ((event.payload as Map<*, *>)["value"] as? Int ?: -1) > 0 -> {
                ((event.payload as Map<*, *>)["value"] as Int)
            }
            (event.payload as? Int ?: -1) > 0 -> {
                (event.payload as Int)
            }
            else -> 1
        }.coerceIn(1, Int.MAX_VALUE)

        // 获取真正的名字
        val asName = when (ratioUsage.asWho) {
            "num" -> ratioUsage.numName
            "deno" -> DENO_NAME
            else -> null
        } ?: let {
            LogUtil.error(TAG) { "UNLIKELY! asWho is unknown value: ${ratioUsage.asWho}" }
            return
        }

        // 批量处理
        if (session.rule.supportBatch) {
            // With batching, logImpl runs through the callback with whatever name and value
            // BatchHelper supplies, not directly here.
            BatchHelper.batch(session.rule, asName, session, value, session.handler.manager.bindWorker) { name, v ->
                logImpl(name, v)
            }
        } else {
            logImpl(asName, value)
        }
    }

    private fun logImpl(name: String, value: Int) {
        // 打印分母就是有名字为分母，打印分子就都是分子，可以简化为以分母写死判断
        val asWho = if (name == DENO_NAME) "deno" else "num"
        LogUtil.debug(TAG) { "ratio data -> $name as $asWho, with value [$value]" }

        val data = JsonObject()
        data.addProperty("value", value)
        data.addProperty("has_deno", if (hasDeno) 1 else 0)
        // The key is "deno" or "num" and holds the name. For example, a denominator record becomes
        // {"value":1,"has_deno":1,"deno":"default"} before it is wrapped under the factory name.
        data.addProperty(asWho, name)
        // 以工厂名作为外层key包装数据
        val wrapper = JsonObject()
        wrapper.add(this.name, data)
        session.logJson(this@RatioFactory, wrapper)
    }
}
