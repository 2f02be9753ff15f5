/*
 * Collects rule parsers from the manager's incubator providers at construction, then lets each
 * parser read the usage_setting of every entry in a rule's observe_on_events array and store what
 * it returns on the matching event of a RubasRule.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.ObserveEventRuleParser
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasRuleManager
import com.kwai.soc.arch.rubas.core.internal.util.putIfNotExist

internal class ExternalRuleParserManager(manager: IRubasRuleManager) {
    /**
     * Keyed by parser class name, so providers returning the same class share one entry; filled in
     * init.
     */
    val parserMap by lazy { hashMapOf<String, ObserveEventRuleParser>() }

    companion object {
        private const val TAG = "ExternalRuleParserManager"
    }

    init {
        manager.incubator.providers.forEach {
            val parser = it.provideRuleParser()

            // A local or anonymous parser is always logged, but only rejected when the incubator
            // allows exceptions; otherwise it is still registered.
            if(parser::class.java.isLocalClass || parser::class.java.isAnonymousClass) {
                LogUtil.error(TAG) { "External parse should not be local or anonymous class, plz fix it ${parser::class.java}"}
                if(manager.incubator.isExceptionThrowable) {
                    throw IllegalArgumentException("外置Parser必须是静态非匿名类，请修正：${parser::class.java}")
                }
            }

            parserMap.putIfNotExist(parser::class.java.name) {
                parser
            }
        }
    }

    fun parse(json: JsonElement, rule: RubasRule) {
        parserMap.values.forEach {

            // One try per parser: a missing or non-array observe_on_events, or any parse error, is
            // logged and only that parser is skipped.
            try {
                (json.asJsonObject["observe_on_events"] as JsonArray)
                    .map { it.asJsonObject }
                    .forEach { oe ->
                        val pair = parseRuleEventByExternalParser(it, oe) ?: return@forEach
                        if (pair.first.isNotEmpty()) {
                            val findOne = rule.observeOnEvents?.find { // 找到rule中对应的usage_setting
                                it.event?.name == oe["name"].asString
                            }

                            findOne?.externalParams?.put(pair.first, pair.second)

                            // it is the parser again; with several parsers the last one in HashMap
                            // order decides the thread.
                            val changeTo = it.changeSessionThreadTo()
                            if (changeTo != -1) { // -1表示默认
                                rule.sessionCreateInThread = changeTo
                            }
                        }
                    }
            }catch (e: Exception) {
                LogUtil.error(TAG) { "错误：[parser: ${it.javaClass.name}] parse rules error: $e" }
            }

        }
    }

    private fun parseRuleEventByExternalParser(
            parser: ObserveEventRuleParser,
            oeJo: JsonObject): Pair<String, Any?>? {
        return parser.parseObservableEvent(oeJo["usage_setting"].asJsonObject)
    }
}
