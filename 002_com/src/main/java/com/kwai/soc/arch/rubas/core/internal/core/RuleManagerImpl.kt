/*
 * Runs a rule engine through a chain of phases. onIncubate subscribes to the event bus and enters
 * INCUBATED. Entering INCUBATED gathers the rule config and parses it on the worker. If any rule
 * passes the version and ratio checks, it indexes a handler for that rule by event name and enters
 * RUNNING. Every phase change goes through the selfPhase setter under phaseLock, which runs that
 * phase's action, so each assignment to selfPhase is itself a control-flow step. Events dispatched
 * before RUNNING are queued and replayed on entry. STOPPED drops all subscriptions, registries and
 * handlers and stops the worker. Handlers return their JSON through logJson for upload.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.IRubasEventBus
import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.Rubas
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.internal.BusImpl
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasRuleHandler
import com.kwai.soc.arch.rubas.core.IRubasRuleManager
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.RubasIncubator
import com.kwai.soc.arch.rubas.core.internal.WorkerFactory
import com.kwai.soc.arch.rubas.core.internal.factory.RawDataFactory
import com.kwai.soc.arch.rubas.core.internal.util.Monitor
import com.kwai.soc.arch.rubas.core.internal.util.RecoveryHelper
import com.kwai.soc.arch.rubas.core.internal.util.UniqueHash
import com.kwai.soc.arch.rubas.debug.RDBImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * Each instance builds its own Phase objects below, and Phase does not override equals, so every
 * phase comparison in this class checks object identity.
 */
internal open class RuleManagerImpl(override val incubator: RubasIncubator) : IRubasRuleManager {

    companion object {
        private const val TAG = "RuleManagerImpl"
    }

    /**
     * onIncubate casts this to BusImpl to read its pending pool, so whatever is assigned here must
     * be a BusImpl by then.
     */
    var bus: IRubasEventBus = Rubas.DEFAULT

    private val worker = WorkerFactory.obtain("default")

    override val bindEventBus: IRubasEventBus get() = bus

    override val bindWorker: IWorker get() = worker

    /**
     * The timeout thread and the parse-result callback both decide the phase while holding this
     * lock, so only one of them can move the phase to its final value; the selfPhase setter takes
     * the same lock again, which works because monitors are reentrant.
     */
    internal val phaseLock = Object()

    override fun onIncubate() {
        //1. 订阅事件
        //2. 解析当前配置
        sdkLaunchTs = System.currentTimeMillis()
        Monitor.launchAction("start")
        LogUtil.debug(TAG) { "Incubate RUBAS SDK[v1.13.4] in product[${incubator.product}]" }
        // The subscription comes before the INCUBATED assignment, and events received from then on
        // are queued by dispatch until RUNNING.
        bus.subscribeOnEventForever(this)
        with(bus as BusImpl) {
            // A nonzero removeCount means the bus dropped events from its pool before this
            // subscription existed; this is reported as a fatal runtime metric.
            if (pendingPool.removeCount > 0) {
                Monitor.runtimeFatal("event_pool_overflow", pendingPool.removeCount.toString())
            }
        }
        // The setter runs startToParseRules synchronously on this thread as INCUBATED's reached
        // action.
        selfPhase = INCUBATED
    }

    /**
     * Read from the global params once, on first use.
     */
    private val splitAllLogKey: Boolean by lazy {
        incubator.globalParam.getBoolByName("rubas_logkey_split_all", false)
    }

    /**
     * Caches the per-rule split switch by rule name, so each switch is read only on the first key
     * built for that name.
     */
    private val splitKeyByRule = mutableMapOf<String, Boolean>()

    /**
     * Builds the key from at most one prefix (debug first, then experiment, then realtime), the
     * business key, the bucket ID (outside debug only) and the rule name if splitting applies.
     * Example: not in debug, inExp true, bizKey "a", bucketID "7", rule "r" with its split switch
     * on gives "rubas_raw_exp_a_7_r". A rule with a null name throws here.
     */
    fun getLogKey(rule: RubasRule): String {
        return with(mutableListOf<String>()) {
            when {
                incubator.inDebugEnv -> add("rt_dbg")
                rule.inExp -> add("exp")
                rule.needRealtime -> add("rt")
            }
            // 业务区分key
            rule.dataChannelBizKey?.let {
                add(it)
            }
            if (!incubator.inDebugEnv && !TextUtils.isEmpty(rule.bucketID)) {
                add(rule.bucketID!!)
            }
            if (splitAllLogKey) {
                add(rule.name!!)
            } else {
                val r = rule.name!!
                if (splitKeyByRule.getOrPut(r) {
                        // 这里简约化：用真实的规则名称（tag）作为log key
                        // 这里只在远程配置时候下发一个拆key的配置开关就行
                        incubator.globalParam.getBoolByName("rubas_logkey_split_${rule.name}", false)
                    }) {
                    add(rule.name!!)
                }
            }

            // With no collected parts the key is just "rubas_raw".
            mutableListOf("rubas_raw").apply {
                addAll(this@with)
            }.joinToString(separator = "_")
        }
    }

    /**
     * Builds a one-off session for the rule, running from the recovered start time to now. It
     * aggregates the session's raw data with -1 and logs the result as one object keyed by the
     * factory name. It is posted to the worker from onRuleParsed.
     */
    internal fun logRecoverySession(rule: RubasRule, beganTimestamp: Long) {
        val his = SessionImpl(HandlerImpl(rule, this), rule, 0, "auto").apply {
            this.beganTs = beganTimestamp
            this.endTs = System.currentTimeMillis()
        }
        RawDataFactory(his).let { f ->
            JsonObject().apply {
                add(f.name, f.aggregate(-1))
            }.let {
                his.logJson(f, it)
            }
        }
    }

    /**
     * Rules whose channel is -1 go to channel 13. The same text goes to the debug bridge and the
     * IO stats before the logger uploads it under the computed key.
     */
    override fun logJson(child: IRubasRuleHandler, json: JsonElement) {
        val log = json.toString()
        val useKey = getLogKey(child.rule)
        // 默认用13
        val dataChannel = if (child.rule.dataChannelEventBiz != -1) child.rule.dataChannelEventBiz else 13
        RDBImpl.sendRubasLogMessage(dataChannel.toString(), log)
        Monitor.getIOStat()?.onRuleUploaded(child.rule.name, log.length)
        LogUtil.debug(TAG) { "logJson: key($useKey) -->>> $log" }
        incubator.logger.upload(dataChannel, useKey, log)
    }

    /**
     * Runs as INCUBATED's action. It enters PARSING at once, then starts a thread that sleeps 30 s
     * and forces STOPPED if neither RUNNING nor STOPPED was reached by then. An empty or missing
     * config stops the manager right away.
     */
    fun startToParseRules() {
        selfPhase = PARSING
        Thread {
            LogUtil.debug(TAG) { "trigger a timeout checker." }
            Thread.sleep(30000L)
            synchronized(phaseLock) {
                if (selfPhase != RUNNING && selfPhase != STOPPED) {
                    LogUtil.error(TAG) { "parse timeout." }
                    Monitor.runtimeFatal("launch_timeout")
                    selfPhase = STOPPED
                } else {
                    LogUtil.debug(TAG) { "timeout checker reached, no need, now phase is [${selfPhase.name}]" }
                }
            }
        }.start()
        val onlineConfig = fetchOnlineConfig()
        if (onlineConfig == null || onlineConfig.isJsonNull || onlineConfig.size() == 0) {
            LogUtil.debug(TAG) { "no any rules online." }
            Monitor.runtimeFatal("no_rule_ol")
            selfPhase = STOPPED
            return
        }

        onConfigFetched(onlineConfig)
    }

    /**
     * Reads configKey, then configKey_1 through configKey_9, ten keys in all. Array values are
     * flattened into one array, other values are added as single entries, and missing keys are
     * skipped. Returns null when nothing was found.
     */
    fun fetchOnlineConfig(): JsonArray? {
        var i = 0
        val originRules = JsonArray()
        while (i < 10) {
            val key = if (i == 0) incubator.configKey else "${incubator.configKey}_$i"
            incubator.globalParam.getJsonByName(key, null)?.also {
                if (it is JsonArray) {
                    it.forEach { e ->
                        originRules.add(e)
                    }
                } else {
                    originRules.add(it)
                }
            }
            ++i
        }
        return if (originRules.size() == 0) null else originRules
    }

    /**
     * Parsing runs on the worker, and the result is handled under phaseLock. If the timeout
     * already set STOPPED, the result is dropped. A null or empty result sets STOPPED.
     */
    fun onConfigFetched(configContent: JsonArray) {
        worker.post({ RuleParser.parse(this, configContent) }, {
            synchronized(phaseLock) {
                if (selfPhase != STOPPED) {
                    if (it.isNullOrEmpty()) {
                        LogUtil.error(TAG) { "parsed rules is empty" }
                        selfPhase = STOPPED
                    } else {
                        onRuleParsed(it)
                    }
                } else {
                    LogUtil.error(TAG) { "already timeout, abort." }
                }
            }
        }, 0L)
    }

    /**
     * ruleHandlers is guarded by synchronizing on itself. eventRegistry maps each event name to
     * the handlers that react to it.
     */
    val ruleHandlers by lazy { ArrayList<IRubasRuleHandler>() }
    val eventRegistry by lazy { ConcurrentHashMap<String, HashSet<IRubasRuleHandler>>() }

    fun onRuleParsed(rules: List<RubasRule>) {
        // 初始化唯一ID
        if (needUniqueHash) {
            UniqueHash.ensureHash(incubator.context, incubator.store)
        }
        rules.forEach { r ->
            if ((incubator.appVersion.isEmpty() || r.isValidInGivenVersion(incubator.appVersion)) && r.hitRatio()) {
                val h = HandlerImpl(r, this)
                synchronized(ruleHandlers) {
                    ruleHandlers.add(h)
                }
                // The same handler is registered under its begin, end and observe events; within
                // one event name the set keeps it only once.
                r.beginSessionByEvents?.forEach {
                    appendHandlerByEvent(it.name, h)
                }
                r.endSessionByEvents?.forEach {
                    appendHandlerByEvent(it.name, h)
                }
                r.observeOnEvents?.forEach {
                    appendHandlerByEvent(it.event!!.name, h)
                }
            }
        }
        // RecoveryHelper is initialised only when this switch is on, but tryRecovery is called
        // either way.
        if (incubator.globalParam.getBoolByName("rubas_recovery_fn_enable", false)) {
            RecoveryHelper.init(incubator.store)
        }
        RecoveryHelper.tryRecovery()?.also { l ->
            l.forEach { cell ->
                rules.filter { it.rawMode }.firstOrNull { it.name == cell.ruleName }?.let { r ->
                    worker.post({
                        logRecoverySession(r, cell.beganTs)
                    })
                }
            }
        }

        // If no rule passed, the manager stops here and never reaches RUNNING.
        if (ruleHandlers.isEmpty()) {
            LogUtil.error(TAG) { "no any rules hit ratio, abort." }
            selfPhase = STOPPED
            return
        } else {
            LogUtil.debug(TAG) { "[${ruleHandlers.size}] handlers constructed." }
        }
        synchronized(ruleHandlers) {
            ruleHandlers.trimToSize()
        }
        if (incubator.inDebugEnv) {
            val rs = ruleHandlers.map { it.rule.name }.toList()
            val us = incubator.providers.map { it.javaClass.simpleName }.toList()
            val now = System.currentTimeMillis()
            RDBImpl.sendMeatMessage(
                incubator.appVersion,
                incubator.product,
                incubator.configKey,
                now - incubator.appLaunchTs,
                now - sdkLaunchTs,
                us,
                rs
            )
        }
        // This assignment runs onRunning, which replays the queued events.
        selfPhase = RUNNING
    }

    private fun appendHandlerByEvent(name: String, h: IRubasRuleHandler) {
        eventRegistry[name]?.add(h) ?: eventRegistry.put(
            name,
            hashSetOf<IRubasRuleHandler>().apply {
                add(h)
            })
    }

    /**
     * An event is taken only if its name is registered with at least one handler.
     */
    override fun shouldTakeIt(eventName: String): Boolean = eventRegistry[eventName]?.isNotEmpty() ?: false

    val pendingEvents by lazy { ArrayList<RubasEvent>() }

    /**
     * Counts every call to dispatch, including queued and dropped ones. Replay calls dispatch
     * again, so onRunning subtracts the queue size: 3 queued events raise it to 3, replay raises
     * it to 6, and the subtraction brings it back to 3.
     */
    @Volatile
    var publishedEventCounter = 0

    /**
     * recursiveTag marks the caller's thread during synchronous handler dispatch.
     * recursiveWorkerTag marks the worker thread while the posted task runs. dispatch uses them to
     * reject a publish made from inside handler processing.
     */
    private val recursiveTag = ThreadLocal<Any?>()
    private val recursiveWorkerTag = ThreadLocal<Any?>()

    override fun getHandlersByEventName(eventName: String): Set<IRubasRuleHandler>? {
        if (!shouldTakeIt(eventName)) {
            return null
        }
        return eventRegistry[eventName]
    }

    override fun hasAnyHandler(): Boolean = synchronized(ruleHandlers) { ruleHandlers.isNotEmpty() }

    override val handlerSize: Int get() = synchronized(ruleHandlers) { ruleHandlers.size }

    @Deprecated("后续逐渐废弃这种原始线程分发的方式了，实际上内部的差异功能也没什么使用")
    override fun dispatch(event: RubasEvent) {
        ++publishedEventCounter
        if (selfPhase == STOPPED) {
            return
        }
        // The unlocked check keeps the RUNNING path fast; the locked recheck stops an event from
        // being queued after the replay has run.
        if (selfPhase != RUNNING) {
            synchronized(pendingEvents) {
                // Checked again under the lock: onRunning may have replayed the queue meanwhile.
                if (selfPhase != RUNNING) {
                    LogUtil.debug(TAG) { "waiting for RUNNING, now add to pending events." }
                    pendingEvents.add(event)
                    return
                }
            }
        }
        val filtered = getHandlersByEventName(event.name)

        if (incubator.inDebugEnv) {
            val sb = StringBuilder()
            filtered?.forEach { sb.append(it.rule.name ?: ",") }
            if (sb.isNotEmpty()) {
                RDBImpl.sendSpecMessage("监听到事件[${event.name}]发出，该事件将被规则[${sb}]处理")
            }
        }

        if (!filtered.isNullOrEmpty()) {
            // && binds tighter than ||, so this reads: recursiveTag is set, or (recursiveWorkerTag
            // is set and the current thread is the worker). The event is dropped, and an exception
            // is thrown only when isExceptionThrowable is true.
            if (recursiveTag.get() != null || recursiveWorkerTag.get() != null && bindWorker.inWorker()) {
                "recursive publish event[${event.name}] is forbidden!".also { errorText ->
                    LogUtil.error(TAG) { errorText }
                    if (incubator.isExceptionThrowable) {
                        throw IllegalStateException(errorText)
                    }
                }
                return
            }
        } else {
            return
        }

        // The tag covers only the synchronous dispatch calls below; it is cleared right after the
        // worker task is posted, not when that task runs.
        recursiveTag.set(Thread.currentThread())

        filtered.onEach { h ->
            h.dispatch(event)
        }

        // Recycling comes after every worker-side handler, so no handler may keep the event past
        // this task.
        worker.post({
            //标识进入worker线程
            recursiveWorkerTag.set(Thread.currentThread())

            Monitor.getIOStat()?.onEventPublished(event.name)

            filtered.onEach { h ->
                h.dispatchInWorker(event)
            }

            // 回收事件
            event.recycle()

            //标识退出worker线程
            recursiveWorkerTag.set(null)
        })

        recursiveTag.set(null)
    }

    /**
     * reachedAction is run by the selfPhase setter each time the phase changes to this one.
     */
    inner class Phase(val name: String, val reachedAction: (() -> Unit)?) {
        override fun toString(): String = name
    }

    val IDLE = Phase("idle", null)
    val INCUBATED = Phase("incubated", ::startToParseRules)
    val PARSING = Phase("parsing", null)
    val RUNNING = Phase("running", ::onRunning)
    val STOPPED = Phase("stopped", ::onStopped)

    /**
     * Set in onIncubate; launch costs read it only after that.
     */
    private var sdkLaunchTs = -1L

    @Volatile
    var selfPhase: Phase = IDLE
        set(value) {
            synchronized(phaseLock) {
                if (field != value) {
                    val temp = field
                    field = value
                    LogUtil.debug(TAG) { "phase changed from [${temp.name}] to [${value.name}]" }
                    value.reachedAction?.invoke()
                }
            }
        }

    /**
     * Clears every path by which events reach handlers and then stops the worker; the cleaner
     * exists only if RUNNING was reached.
     */
    private fun onStopped() {
        bus.unSubscribeOnEvent(this)
        synchronized(pendingEvents) {
            pendingEvents.clear()
        }
        eventRegistry.clear()
        synchronized(ruleHandlers) {
            ruleHandlers.clear()
        }
        cleaner?.stopMonitor()
        worker.stop()
    }

    /**
     * Reports launch costs, then replays the queue. selfPhase is already RUNNING at this point, so
     * replayed events are handled and not queued again. Then it optionally starts the memory
     * cleaner and publishes "rubas_sdk_launch".
     */
    private fun onRunning() {
        val now = System.currentTimeMillis()
        Monitor.launchAction(
            "success", mapOf(
                "sdk_cost" to now - sdkLaunchTs,
                "app_cost" to now - incubator.appLaunchTs,
                "rules_in_work" to handlerSize.toLong(),
            )
        )
        Monitor.onSDKRunning(worker, incubator.store, incubator.logger)
        synchronized(pendingEvents) {
            if (pendingEvents.isNotEmpty()) {
                LogUtil.debug(TAG) { "consume pending events." }
                pendingEvents.forEach {
                    dispatch(it)
                }
            }
            publishedEventCounter -= pendingEvents.size
            pendingEvents.clear()
        }

        // 开启强引用内存监控
        if (needCleaner) {
            // The cleaner gets a supplier that collects all sessions from every handler, and a
            // callback that asks every handler to end a given session with code 2.
            cleaner = ZombieMemoryCleaner(
                incubator.context,
                worker,
                {
                    mutableListOf<IRubasSession>().apply {
                        ruleHandlers.forEach { h ->
                            addAll(h.sessions)
                        }
                    }
                },
                {
                    ruleHandlers.forEach { h ->
                        h.requestEndSession(it, 2)
                    }
                }).apply {
                startMonitor()
            }
        }

        bus.publish("rubas_sdk_launch")
    }

    private var cleaner: IZombieMemoryCleaner? = null

    /**
     * These flags are read in onRuleParsed and onRunning, so they must be set before parsing
     * finishes.
     */
    var needCleaner = true
    var needUniqueHash = true
}
