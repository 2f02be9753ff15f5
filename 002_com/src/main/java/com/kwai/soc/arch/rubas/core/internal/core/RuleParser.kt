/*
 * Turns a JSON array of rule objects into RubasRule instances by reading each element through a
 * Gson tree reader and mapping known keys onto rule fields, while unknown keys are skipped. Nested
 * sections such as per-product ratios, observed events with their usage settings, filters,
 * dimensions and the apply setting are each handled by a private helper that reads from the same
 * reader. After reading, each rule passes through the external mapping manager, event filtering,
 * its own onParsed hook and a validity check. Invalid or failing rules are logged and reported to
 * Monitor, and the rest go on. Finally, rules sharing a name are reduced to the highest version.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import com.google.gson.JsonArray
import com.google.gson.internal.bind.JsonTreeReader
import com.google.gson.stream.JsonReader
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasRuleManager
import com.kwai.soc.arch.rubas.core.internal.util.Monitor
import java.io.IOException

/**
 * 从json转换为Rubas rule
 */
internal object RuleParser {

    private const val TAG = "RuleParser"

    /**
     * Elements are handled one at a time and independently, so one bad rule never stops the
     * others. The returned list comes from alignRules, so it holds at most one rule per name and
     * does not keep the input order.
     */
    fun parse(
        manager: IRubasRuleManager,
        config: JsonArray
    ): List<RubasRule> {

        // A single mapping manager is built per call and shared by every element. It gets the raw
        // JSON of each rule after the built-in keys have been read.
        val ruleMappingManager: ExternalRuleParserManager = ExternalRuleParserManager(manager)

        LogUtil.debug(TAG) { "begin to parse rules..." }

        // The capacity is the element count, which is an upper bound because invalid, failing and
        // duplicate-named rules are dropped.
        val rules = ArrayList<RubasRule>(config.size())

        config.forEachIndexed { index, jsonElement ->

            val rawRule = JsonTreeReader(jsonElement)
            // Leniency relaxes the reader's checks; for example, numeric reads may return NaN or
            // infinite values instead of throwing.
            rawRule.isLenient = true

            // The rule is created before the try block so that the catch block can still report
            // its name and version if reading fails partway.
            val rule = RubasRule()

            try {
                rawRule.beginObject()

                while (rawRule.hasNext()) {
                    when (val tag = rawRule.nextName()) {
                        // The when branches are checked in order, so a product name equal to one
                        // of the literal keys below would be taken as a per-product ratio section
                        // instead.
                        manager.incubator.product, "default_prd" -> {
                            parseRatioByProductAndPlatform(tag, manager, rule, rawRule)
                        }

                        "rule_name" -> {
                            rule.name = rawRule.nextString()
                        }
                        "biz_id" -> {
                            rule.bizId = rawRule.nextString()
                        }
                        "sub_biz" -> {
                            rule.subBiz = rawRule.nextString()
                        }
                        "version" -> {
                            rule.version = rawRule.nextInt()
                        }
                        "batch2" -> {
                            rule.supportBatch = rawRule.nextBoolean()
                        }
                        "sr_type" -> {
                            rule.samplingRateType = rawRule.nextString()
                        }
                        "with_dimensions" -> {
                            rule.withDimensions = parseDimensions(rawRule)
                        }
                        "ratio" -> {
                            rule.ratio = rawRule.nextDouble()
                        }
                        "force_ratio" -> {
                            rule.forceRatio = rawRule.nextDouble()
                        }
                        "gray_ratio" -> {
                            // The value is always consumed to keep the reader in step, but it is
                            // stored only when a gray flag detector exists and reports the flag.
                            // Otherwise grayRatio keeps its default.
                            val ratio = rawRule.nextDouble()
                            manager.incubator.grayFlagDetector?.takeIf {
                                it.detectGrayFlag()
                            }?.run {
                                rule.grayRatio = ratio
                            }
                        }
                        "force_exp_ratio" -> {
                            rule.forceExpRatio = rawRule.nextDouble()
                        }
                        "exp_ratio_names" -> {
                            // Each listed name is looked up as a double and the largest wins. For
                            // example, names resolving to 0.1 and 0.3 give 0.3. An empty array, or
                            // a read error that makes the helper return null, gives -1.0.
                            rule.expRatio = parseExpParameters(manager, rawRule)?.maxOrNull() ?: -1.0
                        }
                        "apply_setting" -> {
                            // parseApplySetting lets IOException through, so a malformed apply
                            // setting ends up in the catch below and drops the whole rule.
                            rule.compatVersion = parseApplySetting(rawRule)
                        }
                        "event_biz" -> {
                            rule.dataChannelEventBiz = rawRule.nextInt()
                        }
                        "biz_key" -> {
                            rule.dataChannelBizKey = rawRule.nextString()
                        }
                        "world_name" -> {
                            rule.expWorldName = rawRule.nextString()
                        }
                        "begin_events" -> {
                            rule.beginSessionByEvents = parseEvents(rawRule)
                        }
                        "end_events" -> {
                            rule.endSessionByEvents = parseEvents(rawRule)
                        }
                        "session_end_timeout" -> {
                            rule.sessionEndTimeout = rawRule.nextInt()
                        }
                        "session_create_strategy" -> {
                            rule.sessionCreateStrategy = rawRule.nextString()
                        }
                        "session_create_limit" -> {
                            rule.sessionCreateTimesLimit = rawRule.nextInt()
                        }
                        "session_zombie_tag" -> {
                            rule.sessionZombieTag = rawRule.nextString()
                        }
                        "session_delay_end" -> {
                            rule.sessionDelayEnd = rawRule.nextLong()
                        }
                        "realtime" -> {
                            rule.needRealtime = rawRule.nextBoolean()
                        }
                        "raw_mode" -> {
                            rule.rawMode = rawRule.nextBoolean()
                        }
                        "try_recovery_unknown_end" -> {
                            rule.tryRecoveryUnknownEnd = rawRule.nextBoolean()
                        }
                        "bucket_id" -> {
                            rule.bucketID = rawRule.nextString()
                        }
                        "observe_on_events" -> {
                            rule.observeOnEvents = parseObservableEvents(rawRule)
                        }
                        else -> rawRule.skipValue()
                    }
                }

                // The external manager gets the original element from the array, not the reader,
                // so it can read keys regardless of how far the reader has gone. It runs before
                // correctRule and validation, so whatever it sets is checked too.
                ruleMappingManager.parse(config.get(index), rule)

                // The filter runs after the external mapping so that it also covers observable
                // events set there. rawMode rules skip it.
                correctRule(rule)

                rawRule.endObject()

                // onParsed runs before valid(), so any values it derives are part of the validity
                // check.
                rule.onParsed(manager)

                if (rule.valid()) {
                    rules.add(rule)
                    LogUtil.debug(TAG) { "rule parsed: ${rule.bizId}_${rule.name}_v${rule.version}" }
                } else {
                    LogUtil.error(TAG) { "invalid rule: ${rule.name}" }
                    // 解析失败的业务，需要上报 parse error
                    Monitor.runtimeFatal("parse", "${rule.name}_v${rule.version}")
                }
            } catch (t: Throwable) {
                LogUtil.error(TAG) { "parse Exception: $t" }
                // 解析失败的业务，需要上报 parse error
                if ((rule.name ?: "").isNotEmpty()) {
                    Monitor.runtimeFatal("parse", "${rule.name}_v${rule.version}")
                } else {
                    Monitor.runtimeFatal("parse", "unknown")
                }
            } finally {
                // The reader is closed whether the element succeeded or failed.
                rawRule.close()
            }
        }

        return alignRules(rules)
    }

    /**
     * Only the "android" object inside the section is read, and every other platform key is
     * skipped. The rule is updated only after the whole section has been read, so an error leaves
     * it untouched apart from the log line. The target field depends on the tag: "default_prd"
     * fills the default config, and the product's own key fills myRatioCfg.
     */
    private fun parseRatioByProductAndPlatform(tag: String, manager: IRubasRuleManager, rule: RubasRule, r: JsonTreeReader) {
        try {
            val productRatio = RubasRule.RatioByProductPlatform()
            r.beginObject()
            while (r.hasNext()) {
                when (r.nextName()) {
                    "android" -> {
                        r.beginObject()
                        while (r.hasNext()) {
                            when (r.nextName()) {
                                "ratio" -> {
                                    productRatio.ratio = r.nextDouble()
                                }

                                "exp_ratio_names" -> {
                                    // Same rule as for the top-level key: the largest resolved
                                    // value, or -1.0 when the list is empty or could not be read.
                                    productRatio.expRatio = parseExpParameters(manager, r)
                                        ?.maxOrNull()
                                        ?: -1.0
                                }

                                "force_exp_ratio" -> {
                                    productRatio.forceExpRatio = r.nextDouble()
                                }
                                "force_ratio" -> {
                                    productRatio.forceRatio = r.nextDouble()
                                }
                                "gray_ratio" -> {
                                    // The value is read unconditionally to advance the reader, and
                                    // it is kept only when the detector confirms the gray flag.
                                    val ratio = r.nextDouble()
                                    manager.incubator.grayFlagDetector?.takeIf {
                                        it.detectGrayFlag()
                                    }?.run {
                                        productRatio.grayRatio = ratio
                                    }
                                }
                                else -> r.skipValue()
                            }
                        }
                        r.endObject()
                    }

                    else -> r.skipValue()
                }
            }

            r.endObject()

            // Only a positive experiment ratio marks the rule as in an experiment, so the -1.0
            // fallback or a resolved 0.0 leaves inExp unchanged. This flag is set only here and
            // never cleared.
            if (productRatio.expRatio > 0) {
                rule.inExp = true
            }

            if (tag == "default_prd") {
                rule.defaultPrdRatioCfg = productRatio
            } else {
                rule.myRatioCfg = productRatio
            }

        } catch (e: Exception) {
            LogUtil.error(TAG) { "parse ratio by product & platform error => [$tag]" }
        }
    }

    /**
     * 同一生命周期只能有1个同名Rule，多个则只选取版本最大的执行
     */
    fun alignRules(rules: List<RubasRule>): List<RubasRule> {

        // Lists of zero or one rule cannot hold duplicates and are returned unchanged.
        if (rules.size <= 1) {
            return rules
        }

        val alignedRules = HashMap<String, RubasRule>(rules.size)

        rules.forEach {
            if (alignedRules.containsKey(it.name)) {
                alignedRules[it.name]?.also { r ->
                    if (r.version < it.version) {
                        // A null name is stored under the empty string.
                        alignedRules[it.name ?: ""] = it
                    }
                }
            } else {
                alignedRules[it.name ?: ""] = it
            }
        }

        return alignedRules.values.toList()
    }

    /**
     * Every array item is read as a string and wrapped in an Event. On IOException the partly
     * filled list is thrown away and null is returned. Other exceptions reach the caller.
     */
    private fun parseEvents(reader: JsonReader): List<Event>? {

        return ArrayList<Event>().run {
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    add(Event(reader.nextString()))
                }
                reader.endArray()
                // The list is shrunk to its final size because it is kept in the rule.
                trimToSize()
                return@run this
            } catch (e: IOException) {
                LogUtil.error(TAG) { "events parse error: $e" }
                return@run null
            }
        }
    }

    /**
     * Each object in the array becomes an ObservableEvent, and it is added even without a name or
     * usages. Invalid ones are removed later by correctRule unless the rule is in rawMode. An
     * IOException anywhere makes the whole list null.
     */
    private fun parseObservableEvents(reader: JsonReader): List<RubasRule.ObservableEvent>? {
        return ArrayList<RubasRule.ObservableEvent>().run {
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    val observableEvent = RubasRule.ObservableEvent()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "name" -> {
                                observableEvent.event = Event(reader.nextString())
                            }
                            "usage_setting" -> {
                                // parseUsages catches its own IOException, so a failure inside a
                                // usage section is logged there instead of voiding this list.
                                parseUsages(reader, observableEvent)
                            }
                            "filter" -> {
                                observableEvent.filter = parseFilter(reader)
                            }
                            else -> {
                                reader.skipValue()
                            }
                        }
                    }
                    reader.endObject()
                    add(observableEvent)
                }
                reader.endArray()
                trimToSize()
            } catch (e: IOException) {
                LogUtil.error(TAG) { "observe events parse error: $e" }
                return@run null
            }
            return@run this
        }
    }

    /**
     * Each usage kind is read into its own object and assigned to the event. Cost, cost T style,
     * funnel, ratio, timeout and sankey are assigned only if their valid() check passes. Abnormal,
     * PUV and custom are assigned as read. Usages assigned before an IOException are kept.
     */
    private fun parseUsages(reader: JsonReader, oe: RubasRule.ObservableEvent) {
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "cost" -> {
                        // parseCostUsage reads only the members, so the surrounding object is
                        // opened and closed here.
                        reader.beginObject()
                        val cost = parseCostUsage(reader, false)
                        reader.endObject()
                        if (cost.valid()) {
                            // "cost" and "costT" both write costUsage, so when both are present
                            // and valid the one later in the JSON wins.
                            oe.costUsage = cost
                        } else {
                            LogUtil.error(TAG) { "COST setting not valid." }
                        }
                    }
                    "costT" -> {
                        reader.beginObject()
                        val cost = parseCostUsage(reader, true)
                        reader.endObject()
                        if (cost.valid()) {
                            oe.costUsage = cost
                        } else {
                            LogUtil.error(TAG) { "T style COST setting not valid." }
                        }
                    }
                    "funnel" -> {
                        reader.beginObject()
                        val funnel = UsageFunnel()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "payload_key" -> {
                                    funnel.payloadKey = reader.nextString()
                                }
                                "ratio" -> {
                                    // The ratio goes through alignPartialRatio instead of being
                                    // assigned directly, so the stored value can differ from the
                                    // JSON number.
                                    funnel.alignPartialRatio(reader.nextDouble())
                                }
                                "duplicate_avoid_in" -> {
                                    funnel.avoidDuplicateInSecs = reader.nextInt()
                                }
                                "level_factor" -> {
                                    funnel.levelFactor = reader.nextInt()
                                }
                                "as_name" -> {
                                    funnel.asName = reader.nextString()
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        if (funnel.valid()) {
                            oe.funnelUsage = funnel
                        } else {
                            LogUtil.error(TAG) { "FUNNEL setting is not valid." }

                        }
                    }
                    "ratio" -> {
                        reader.beginObject()
                        val ratio = UsageRatio()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "as" -> {
                                    ratio.asWho = reader.nextString()
                                }
                                "name" -> {
                                    ratio.numName = reader.nextString()
                                }
                                "payload_key" -> {
                                    ratio.payloadKey = reader.nextString()
                                }
                                "ratio" -> {
                                    ratio.alignPartialRatio(reader.nextDouble())
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        if (ratio.valid()) {
                            oe.ratioUsage = ratio
                        } else {
                            LogUtil.error(TAG) { "RATIO setting is not valid." }

                        }
                    }
                    "timeout" -> {
                        reader.beginObject()
                        val timeout = UsageTimeout()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "as_begin" -> {
                                    // Flags are encoded as integers: only 1 means true, and any
                                    // other number gives false.
                                    timeout.asBegin = reader.nextInt() == 1
                                }
                                "as_end" -> {
                                    timeout.asEnd = reader.nextInt() == 1
                                }
                                "secs" -> {
                                    timeout.timeoutSecs = reader.nextInt()
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        if (timeout.valid()) {
                            oe.timeoutUsage = timeout
                        } else {
                            LogUtil.error(TAG) { "TIMEOUT setting is not valid" }

                        }
                    }
                    "abnormal" -> {
                        reader.beginObject()
                        val abnormal = UsageAbnormal()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "capture_stacktrace" -> {
                                    abnormal.captureStacktrace = reader.nextInt() == 1
                                }
                                "with_text" -> {
                                    abnormal.withText = reader.nextInt() == 1
                                }
                                "text_key" -> {
                                    abnormal.textKey = reader.nextString()
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        oe.abnormalUsage = abnormal
                    }

                    "puv" -> {
                        reader.beginObject()
                        val puv = UsagePUV()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "name" -> {
                                    puv.name = reader.nextString()
                                }
                                "payload_key" -> {
                                    puv.payloadKey = reader.nextString()
                                }
                                "ratio" -> {
                                    puv.alignPartialRatio(reader.nextDouble())
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        oe.puvUsage = puv
                    }

                    "sankey2" -> {
                        reader.beginObject()
                        val sankey = UsageSankey()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "as_name" -> {
                                    sankey.asName = reader.nextString()
                                }
                                "layer_index" -> {
                                    sankey.index = reader.nextInt()
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        // Unlike the other checked usages, an invalid sankey setting is dropped
                        // without a log line.
                        if (sankey.valid()) {
                            oe.sankeyUsage = sankey
                        }
                    }

                    "custom" -> {
                        reader.beginObject()
                        val custom = UsageCustom()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "v0" -> {
                                    custom.v0 = reader.nextString()
                                }
                                "v1" -> {
                                    custom.v1 = reader.nextString()
                                }
                                "v2" -> {
                                    custom.v2 = reader.nextString()
                                }
                                "v3" -> {
                                    custom.v3 = reader.nextString()
                                }
                                "v4" -> {
                                    custom.v4 = reader.nextString()
                                }
                                "v5" -> {
                                    custom.v5 = reader.nextString()
                                }
                                "v6" -> {
                                    custom.v6 = reader.nextString()
                                }
                                "v7" -> {
                                    custom.v7 = reader.nextString()
                                }
                                "v8" -> {
                                    custom.v8 = reader.nextString()
                                }
                                "v9" -> {
                                    custom.v9 = reader.nextString()
                                }
                                else -> {
                                    reader.skipValue()
                                }
                            }
                        }
                        reader.endObject()
                        oe.customUsage = custom
                    }

                    else -> {
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
        } catch (e: IOException) {
            LogUtil.error(TAG) { "usage parse error: $e" }
        }
    }

    /**
     * Each array item needs a non-empty "key" and "value". Otherwise it is silently skipped, since
     * both default to the empty string. The value is split on commas, so {"key":"k","value":"a,b"}
     * becomes ("k", ["a","b"]). On IOException null is returned, so the event has no filter.
     */
    private fun parseFilter(reader: JsonReader): List<Pair<String, List<String>>>? {
        try {
            val filter = ArrayList<Pair<String, List<String>>>()
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                var key = ""
                var value = ""
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "key" -> {
                            key = reader.nextString()
                        }
                        "value" -> {
                            value = reader.nextString()
                        }
                        else -> {
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                if(key.isNotEmpty() && value.isNotEmpty()){
                    // The split keeps empty pieces, so "a,,b" gives ["a", "", "b"].
                    filter.add(Pair(key, value.split(",")))
                }
            }
            reader.endArray()
            filter.trimToSize()
            return filter
        } catch (e : IOException){
            LogUtil.error(TAG){ "filter parse error: $e"}
        }
        return null
    }

    /**
     * The caller must have already opened the object and must close it afterwards. IOException is
     * left to parseUsages, which catches it.
     */
    @Throws(IOException::class)
    private fun parseCostUsage(reader: JsonReader, isTStyle: Boolean): UsageCost {

        val cost = UsageCost(isTStyle)

        while (reader.hasNext()) {
            when (reader.nextName()) {
                "x0" -> {
                    // Only the integer 1 sets the flag.
                    cost.isX0 = reader.nextInt() == 1
                }
                "payload_key" -> {
                    cost.payloadKey = reader.nextString()
                }
                "as_begin" -> {
                    // The begin and end stage lists come from tryParseStringList, so a malformed
                    // array leaves that field null without ending the cost read.
                    cost.asWhatStageBegin = tryParseStringList(reader)
                }
                "as_end" -> {
                    cost.asWhatStageEnd = tryParseStringList(reader)
                }
                "suffix_key" -> {
                    cost.stageNameSuffixKey = reader.nextString()
                }
                "observe_next_render_end" -> {
                    cost.observeNextVsyncEnd = reader.nextBoolean()
                }
                else -> {
                    reader.skipValue()
                }
            }
        }

        return cost
    }

    /**
     * Each array item is a parameter name resolved through the incubator's special parameters,
     * with 0.0 passed as the default. The result keeps one double per name in array order. On
     * IOException null is returned, which callers turn into -1.0.
     */
    private fun parseExpParameters(manager: IRubasRuleManager, reader: JsonReader): List<Double>? {
        try {
            reader.beginArray()

            val paramList = ArrayList<Double>()

            while (reader.hasNext()) {
                paramList.add(
                    manager.incubator
                        .specialParam
                        .getDoubleByName(reader.nextString(), 0.0)
                )
            }

            reader.endArray()

            return paramList

        } catch (e: IOException) {
            LogUtil.error(TAG) { "exp parameters parser error: $e" }
        }

        return null // 解析出错时直接返回null表示解析失败。
    }

    /**
     * Every object becomes a Dimension with whatever name and target it had, and there is no check
     * here. An IOException gives null instead of a partial list.
     */
    private fun parseDimensions(reader: JsonReader): List<RubasRule.Dimension>? {

        try {

            reader.beginArray()

            val dimensions = ArrayList<RubasRule.Dimension>()

            while (reader.hasNext()) {

                reader.beginObject()

                val dimension = RubasRule.Dimension()

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "name" -> {
                            dimension.name = reader.nextString()
                        }
                        "to" -> {
                            dimension.toPosition = reader.nextString()
                        }
                        else -> reader.skipValue()
                    }
                }

                reader.endObject()

                dimensions.add(dimension)
            }

            reader.endArray()

            dimensions.trimToSize()

            return dimensions

        } catch (e: IOException) {
            LogUtil.error(TAG) { "dimensions parse error: $e" }
        }

        return null
    }

    /**
     * Returns the array's strings, or null on IOException so that a single bad cost field does not
     * end the surrounding read.
     */
    private fun tryParseStringList(reader: JsonReader): List<String>? {
        try {
            val result = ArrayList<String>()
            reader.beginArray()
            while (reader.hasNext()) {
                result.add(reader.nextString())
            }
            reader.endArray()
            result.trimToSize()
            return result
        } catch (e: IOException) {
            LogUtil.error(TAG) { "string array parse error: $e" }
        }
        return null
    }

    /**
     * Only the path android → version → {base, operator} is read, and siblings at each level are
     * skipped. If no such path exists, the CompatVersion keeps its defaults. When several
     * "version" objects appear, later values overwrite earlier ones. IOException is not caught
     * here, so it fails the whole rule in parse.
     */
    @Throws(IOException::class)
    private fun parseApplySetting(reader: JsonReader): RubasRule.CompatVersion {
        val compatVersion = RubasRule.CompatVersion()

        reader.beginObject()

        while (reader.hasNext()) {
            // A non-"android" key is skipped along with its whole value, so the loop stays aligned
            // with the object's members.
            if ("android" != reader.nextName()) {
                reader.skipValue()
                continue
            }

            reader.beginObject()

            while (reader.hasNext()) {
                if ("version" != reader.nextName()) {
                    reader.skipValue()
                    continue
                }

                reader.beginObject()

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "base" -> compatVersion.base = reader.nextString()
                        "operator" -> compatVersion.operator = reader.nextString()
                        else -> reader.skipValue()
                    }
                }

                reader.endObject()
            }

            reader.endObject()
        }

        reader.endObject()

        return compatVersion
    }

    /**
     * In rawMode the observed events are kept exactly as parsed. Otherwise only events whose
     * valid() is true remain, so the list may become empty. A null list stays null.
     */
    private fun correctRule(rule: RubasRule) {
        if (rule.rawMode) {
            return
        }

        rule.observeOnEvents = rule.observeOnEvents?.filter { it.valid() }
    }
}
