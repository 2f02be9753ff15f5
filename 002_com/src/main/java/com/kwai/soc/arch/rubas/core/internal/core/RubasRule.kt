/*
 * Holds one parsed rule: the events that begin and end a session, the events observed inside it
 * with their usage settings, dimensions, session options and sampling ratios. The parser fills the
 * fields, and several setters quietly ignore values outside their allowed set. onParsed must then
 * run once to settle the ratios, align partial usages and choose the session thread. Callers check
 * valid() and isValidInGivenVersion before using the rule. hitRatio decides per session by
 * comparing detectSamplingRate with a random or hash-based draw.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import android.text.TextUtils
import android.util.Log
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasRuleManager
import com.kwai.soc.arch.rubas.core.internal.util.UniqueHash
import com.kwai.soc.arch.rubas.core.internal.util.VersionCompare

class RubasRule {

    companion object {
        private const val TAG = "RubasRule"
    }

    /**
     * One observed event with optional usage settings. It counts only when its event is set and at
     * least one usage or an external parameter is present.
     */
    class ObservableEvent {

        var event: Event? = null
        var filter: List<Pair<String, List<String>>>? = null
        var costUsage: UsageCost? = null
        var ratioUsage: UsageRatio? = null
        var puvUsage: UsagePUV? = null
        var funnelUsage: UsageFunnel? = null
        var timeoutUsage: UsageTimeout? = null
        var abnormalUsage: UsageAbnormal? = null
        var customUsage: UsageCustom? = null
        var sankeyUsage: UsageSankey? = null

        val externalParams by lazy { hashMapOf<String, Any?>() }

        fun valid(): Boolean {
            if (event == null) {
                return false
            }
            // puvUsage and abnormalUsage count as soon as they are non-null, while the other
            // usages must pass their own valid(). For example, an event whose only usage is a
            // costUsage that fails valid(), with empty externalParams, is rejected.
            val hasUsage = (costUsage?.valid() ?: false)
                    || (ratioUsage?.valid() ?: false)
                    || puvUsage != null
                    || (funnelUsage?.valid() ?: false)
                    || (timeoutUsage?.valid() ?: false)
                    || abnormalUsage != null
                    || (customUsage?.valid() ?: false)
                    || (sankeyUsage?.valid() ?: false)
                    || externalParams.isNotEmpty()
            //没有任何一个usage的话，这个事件就没有意义
            return hasUsage
        }

        /**
         * Returns all eight usages in a fixed order, with nulls kept in place. fixPartialSampling
         * later drops the nulls through filterIsInstance.
         */
        fun allUsage(): List<Any?> {
            return listOf(
                costUsage, ratioUsage, puvUsage, funnelUsage,
                timeoutUsage, abnormalUsage, customUsage, sankeyUsage
            )
        }
    }

    class Dimension {
        var name: String? = null
        var toPosition: String? = null
        /**
         * Both name and toPosition must be non-empty. Rule.valid() rejects the whole rule if any
         * dimension fails this check.
         */
        fun valid() = !TextUtils.isEmpty(toPosition) && !TextUtils.isEmpty(name)
    }

    /**
     * Per-product sampling values that fixProductPlatformSampling copies onto the rule. -1.0 marks
     * a value as not configured.
     */
    class RatioByProductPlatform {
        @JvmField
        var forceRatio: Double = -1.0  //强制采样
        @JvmField
        var ratio: Double = -1.0  //正式采样
        @JvmField
        var grayRatio: Double = -1.0
        @JvmField
        var forceExpRatio: Double = -1.0
        @JvmField
        var expRatio: Double = -1.0
    }

    class CompatVersion {
        @JvmField
        var base: String? = null
        @JvmField
        var operator: String? = null
    }

    var rawMode = false
    var bizId: String? = null
    var name: String = "UNKNOWN"
    var bucketID: String? = null
    /**
     * Negative assignments are ignored, so the field keeps 0 or its previous value.
     */
    var version: Int = 0
        set(it) {
            if (it >= 0) {
                field = it
            }
        }
    /**
     * Debug log-tag switches override the configured flag, and the disable switch is checked first
     * so it wins when both are set.
     */
    var supportBatch = false
        get() {
            // 判断 disable 的 log 是否有效，优先级最高
            if (Log.isLoggable("rubas.batch.disable", Log.DEBUG)) {
                return false
            }
            if (Log.isLoggable("rubas.batch.enable", Log.DEBUG)) {
                return true
            }
            return field
        }
    var dataChannelEventBiz: Int = -1
    var dataChannelBizKey: String? = null
    var subBiz: String? = null
    var needRealtime = false
    var expWorldName: String? = null
    var inExp = false

    var sessionCreateTimesLimit: Int = Int.MAX_VALUE
    /**
     * Only the three listed strategies are stored; any other string leaves the current value
     * unchanged.
     */
    var sessionCreateStrategy: String = "standard"
        set(it) {
            when (it) {
                "standard",
                "drop_exist",
                "create_ine" -> {
                    field = it
                }
            }
        }
    var sessionDelayEnd: Long = 0L
        set(it) {
            // Accepts 0 to 9999 inclusive; for example, 10000 or -1 is dropped and the old delay
            // kept.
            if (it in 0..9999) {
                field = it
            }
        }
    var sessionEndTimeout: Int = -1
    var sessionZombieTag: String = "auto"
        set(it) {
            // Unknown tags are ignored and the previous tag stays.
            when (it) {
                "auto",
                "never",
                "light",
                "heavy",
                "normal" -> {
                    field = it
                }
            }
        }

    var tryRecoveryUnknownEnd = false

    var forceRatio: Double = -1.0
    var interceptRatio: Double = -1.0
    @JvmField
    var ratio: Double = -1.0
    @JvmField
    var grayRatio: Double = -1.0
    @JvmField
    var forceExpRatio: Double = -1.0
    /**
     * Setting expRatio also recomputes inExp, so 0.0 or -1.0 gives false and 0.2 gives true. This
     * also happens when fixProductPlatformSampling copies a config.
     */
    var expRatio: Double = -1.0
        set(value) {
            field = value
            inExp = field > 0.0
        }

    var myRatioCfg: RatioByProductPlatform? = null
    var defaultPrdRatioCfg: RatioByProductPlatform? = null
    var compatVersion: CompatVersion? = null
    var beginSessionByEvents: List<Event>? = null
    var endSessionByEvents: List<Event>? = null
    var observeOnEvents: List<ObservableEvent>? = null
    var withDimensions: List<Dimension>? = null
    /**
     * 会话在哪个线程创建. -1 表示未配置
     */
    var sessionCreateInThread: Int = -1
    var samplingRateType: String = "random"
        set(value) {
            field = if (value == "hash") value else "random"
        }

    /**
     * 所有的配置全部解析完成，补充最终内容
     */
    fun onParsed(rm: IRubasRuleManager) {
        // Must run after every field is parsed, since each step reads values set during parsing,
        // such as observeOnEvents and the ratio configs.
        fixProductPlatformSampling()
        fixPartialSampling(rm)
        tryFixSessionCreateThread()
    }

    /**
     * 自动设置 sessionCreateInThread 参数，判断依据：如果session会用到cost或abnormal字段，则为 1，否则为 0
     */
    private fun tryFixSessionCreateThread() {
        if (sessionCreateInThread != -1) {
            return
        }
        // Any event with cost or abnormal usage sets 1, and later events cannot lower it. If
        // observeOnEvents is null or empty, the value stays -1.
        observeOnEvents?.forEach {
            if (it.costUsage != null || it.abnormalUsage != null) {
                sessionCreateInThread = 1
            } else if (sessionCreateInThread != 1) {
                sessionCreateInThread = 0
            }
        }
    }

    private fun fixPartialSampling(rm: IRubasRuleManager) {
        val sampling = rm.incubator.samplingInterceptor
        // The interceptor's ratio is stored even when it is non-positive, because
        // detectSamplingRate also reads it. Only a positive value is pushed into the partial-ratio
        // usages.
        interceptRatio = sampling.onIntercept(bizId ?: "", name ?: "", version)
        if (interceptRatio <= 0) {
            return
        }
        val partial = observeOnEvents?.flatMap {
            it.allUsage()
        }?.filterIsInstance<IWithPartialRatio>() ?: return
        partial.forEach {
            it.alignPartialRatio(interceptRatio)
        }
    }

    private fun fixProductPlatformSampling() {
        //cfg指产品配置的采样率，优先于默认配置，存在时清空默认配置
        if (myRatioCfg != null) {
            defaultPrdRatioCfg = null
        }
        // With neither config present, the rule keeps its own parsed ratios.
        val sampling = myRatioCfg ?: defaultPrdRatioCfg
        sampling?.let {
            forceRatio = it.forceRatio
            ratio = it.ratio
            grayRatio = it.grayRatio
            forceExpRatio = it.forceExpRatio
            expRatio = it.expRatio
        }
    }

    /**
     * Checks run in order, and only the first failure is logged before returning false.
     */
    fun valid(): Boolean {
        if (TextUtils.isEmpty(bizId)) {
            LogUtil.error(TAG) {
                "empty BIZ_ID"
            }
            return false
        } else if (TextUtils.isEmpty(name)) {
            LogUtil.error(TAG) {
                "empty RULE NAME"
            }
            return false
        } else if (version < 0) {
            LogUtil.error(TAG) {
                "negative VERSION"
            }
            return false
        } else if (beginSessionByEvents.isNullOrEmpty()) {
            LogUtil.error(TAG) {
                "no one events to BEGIN a session"
            }
            return false
        } else if (endSessionByEvents.isNullOrEmpty()) {
            LogUtil.error(TAG) {
                "no one events to END a session"
            }
            return false
        } else if (observeOnEvents.isNullOrEmpty()) {
            LogUtil.error(TAG) {
                "no one events will OBSERVE in session"
            }
            return false
        } else if (withDimensions?.any {
                !it.valid()
            } == true) {
            LogUtil.error(TAG) {
                "some dimensions' content is invalid"
            }
            return false
        } else {
            return true
        }
    }

    fun isSankeyValid(): Boolean {
        val needSankeyEvents = observeOnEvents?.filter {
            it.sankeyUsage != null
        } ?: emptyList()
        if (needSankeyEvents.isEmpty()) {
            return false
        } else if (needSankeyEvents.map { it.sankeyUsage!!.index }.toSet().size < 2) {
            return false
        } else {
            return true
        }
    }

    /**
     * 探测最大的采样率，来自 forceRatio, interceptRatio, forceExpRatio(或 expRatio), ratio, grayRatio
     * forceRatio 视为第一优先级
     */
    fun detectSamplingRate(): Double {
        // A positive forceRatio wins outright. Otherwise the maximum is taken; for example,
        // interceptRatio 0.3, forceExpRatio -1 (so expRatio 0.5 is used), ratio 0.2 and grayRatio
        // -1 give 0.5. When all are -1, the result is clamped up to 0.0.
        return if (forceRatio > 0) {
            forceRatio
        } else {
            listOf(interceptRatio, forceExpRatio.takeIf { it > 0 } ?: expRatio, ratio, grayRatio).maxOrNull()!!
        }.coerceIn(0.0, 1.0)
    }

    /**
     * 检查采样率命中情况
     */
    fun hitRatio(): Boolean {
        // 设置了 forceRatio 属性，则必定采样
        if (RuleConstant.FORCE_RATIO) {
            return true
        }

        // 1.hash命中采样率
        // 2.random命中采样率
        return when (samplingRateType) {
            "random" -> detectSamplingRate() >= RuleConstant.getRandomSamplingRate()
            else -> UniqueHash.hitSamplingRate(detectSamplingRate())
        }
    }

    /**
     * Without both a baseline and an operator, the rule applies to every app version. An
     * unrecognized operator makes it apply to none.
     */
    fun isValidInGivenVersion(appVersion: String): Boolean {
        val baseline = compatVersion?.base ?: ""
        val op = compatVersion?.operator ?: ""
        if (baseline.isEmpty() || op.isEmpty()) {
            return true
        }
        // The operators test the sign of the comparison result against zero, with > requiring a
        // positive result and = requiring zero.
        val result = VersionCompare.compare(appVersion, baseline)
        return when (op) {
            ">" -> result > 0
            ">=" -> result >= 0
            "<" -> result < 0
            "<=" -> result <= 0
            "=" -> result == 0
            "!=" -> result != 0
            else -> false
        }
    }

    override fun toString() = name ?: "unknown"
}
