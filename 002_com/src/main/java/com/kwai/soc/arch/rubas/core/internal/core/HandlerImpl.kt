/*
 * Keeps the live sessions of one rule grouped by event token, opening them on begin events,
 * forwarding observed events to them, and ending them on end events, on request, or when a newer
 * window replaces them. Each incoming event first passes shouldBlock's payload filter. Then
 * dispatchInWorker or dispatch may open a session through tryBeginSession, which applies the
 * per-token limit and the creation strategy before beginSession. A ReentrantReadWriteLock guards
 * the per-token lists; paths that change them drop the calling thread's read holds before taking
 * the write lock and take them back before releasing it. JSON logged by sessions is enriched with
 * rule fields and dimensions before it is passed to the manager.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.NestedToken
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasRuleHandler
import com.kwai.soc.arch.rubas.core.IRubasRuleManager
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.util.Base64Util
import com.kwai.soc.arch.rubas.core.internal.util.DimensionHelper
import com.kwai.soc.arch.rubas.debug.RDBImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

internal class HandlerImpl(
        override val rule: RubasRule,
        private val parent: IRubasRuleManager
) : IRubasRuleHandler {

    /**
     * Sequence number passed to each new SessionImpl; it starts at 0 and goes up once per
     * beginSession call.
     */
    private var sessionCreateCounter = 0

    /**
     * Readers take the read lock to look up lists, sizes and membership; adding to or removing
     * from the per-token lists takes the write lock.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * token -> 该 token 下的 session 列表
     */
    private val sessionMap by lazy { ConcurrentHashMap<Any, MutableList<IRubasSession>>() }

    override val manager: IRubasRuleManager
        get() = parent

    init {
        // A value of 0 makes dispatchInWorker create sessions and 1 makes dispatch create them, so
        // -1 ends up behaving like worker-thread creation.
        if (rule.sessionCreateInThread == -1) {
            rule.sessionCreateInThread = 0
        }
    }

    override fun beginSession(token: Any, event: RubasEvent) {
        // The session is built and its onBegin runs before any lock is taken, so onBegin never
        // runs under this handler's lock.
        val session = SessionImpl(this, rule, sessionCreateCounter++, rule.sessionZombieTag)
        session.onBegin(event)

        /* 读锁无法升级为写锁：获取写锁前先释放当前线程持有的读锁，释放写锁前再恢复 */
        val rlock = lock.readLock()
        // Asking for the write lock while this thread still holds read locks would deadlock,
        // because a read lock cannot be upgraded. If the thread already holds the write lock,
        // reentry is allowed and rCount stays 0. Example: with 2 read holds and no write hold, the
        // read lock is released twice and taken twice again afterwards.
        val holdCount = lock.writeHoldCount
        val rCount = if (holdCount == 0) {
            lock.readHoldCount
        } else {
            0
        }
        for (i in 0 until rCount) {
            rlock.unlock()
        }
        val wlock = lock.writeLock()
        wlock.lock()
        try {
            // The list is fetched, created if needed and put back under the write lock, so two
            // threads starting the first session for one token cannot each store a separate new
            // list.
            val list = sessionMap[token] ?: mutableListOf()
            list.add(session)
            sessionMap[token] = list
        } finally {
            for (i in 0 until rCount) {
                // The read holds are taken back while the write lock is still held, which is a
                // permitted downgrade, and only then is the write lock released.
                rlock.lock()
            }
            wlock.unlock()
        }
        LogUtil.debug(TAG) { "session began by event[${event.name}], rule [${rule.name}], S=[@${session.hashCode()}]" }
    }

    override fun endSession(token: Any, event: RubasEvent) {
        val ss = sessionMap[token] ?: return
        if (ss.isEmpty()) {
            return
        }
        // Candidates are copied first so that they can be removed from ss later without changing
        // the list while it is being iterated.
        val l = ArrayList<IRubasSession>(ss.size)
        val rlock = lock.readLock()
        rlock.lock()
        try {
            ss.forEach {
                // Only sessions that began no later than the event was sent are ended. Comparing
                // by subtraction keeps this correct across nanoTime wraparound. Example: a session
                // that began at 100 ends for an event sent at 150 (100 − 150 = −50), but one that
                // began at 200 stays open.
                if (it.beganEventNano - event.sentNano <= 0) {
                    // 这种是合法 session 的情况
                    l.add(it)
                }
            }
        } finally {
            rlock.unlock()
        }

        /* 获取写锁前先释放当前线程持有的读锁，释放写锁前再恢复 */
        val holdCount = lock.writeHoldCount
        val rCount = if (holdCount == 0) {
            lock.readHoldCount
        } else {
            0
        }
        for (i in 0 until rCount) {
            rlock.unlock()
        }
        val wlock = lock.writeLock()
        wlock.lock()
        try {
            l.forEach {
                // The session leaves the list at once even when onEnd is delayed, so it gets no
                // more events from commonSessionDispatch.
                endSessionInternal(event, it)
                ss.remove(it)
            }
        } finally {
            for (i in 0 until rCount) {
                rlock.lock()
            }
            wlock.unlock()
        }

        // An empty list is removed so that hasSessions reports only tokens that still have
        // sessions.
        if (ss.isEmpty()) {
            sessionMap.remove(token)
        }

        LogUtil.debug(TAG) { "sessions end, count -> ${l.size}" }
    }

    private fun endSessionInternal(event: RubasEvent, s: IRubasSession) {
        // With a positive sessionDelayEnd, onEnd is posted to the manager's bindWorker after that
        // many milliseconds; otherwise it runs right away. Event-driven ends pass reason 1.
        if (rule.sessionDelayEnd > 0) {
            manager.bindWorker.post({
                LogUtil.debug(TAG) { "delay end session:[@${s.hashCode()}] by ${rule.sessionDelayEnd}ms" }
                s.onEnd(event, 1)
            }, delayMs = rule.sessionDelayEnd)
        } else {
            LogUtil.debug(TAG) { "session end. S=[@${s.hashCode()}]" }
            s.onEnd(event, 1)
        }
    }

    /**
     * Finds the list that holds s by scanning every token's list, ends s with a null event and the
     * caller's reason, then removes it. A session that is not found is neither ended nor removed.
     */
    override fun requestEndSession(s: IRubasSession, reason: Int) {
        if (sessionMap.isEmpty()) {
            return
        }
        var containerList: MutableList<IRubasSession>? = null
        val rlock = lock.readLock()
        rlock.lock()
        try {
            val itr = sessionMap.values.iterator()
            while (itr.hasNext()) {
                val list = itr.next()
                if (list.contains(s)) {
                    containerList = list
                    break
                }
            }
        } finally {
            rlock.unlock()
        }
        containerList?.let {
            LogUtil.debug(TAG) { "Session found, [$s][$reason]." }
            // onEnd runs before removal and outside both locks.
            s.onEnd(null, reason)
            /* 获取写锁前先释放当前线程持有的读锁，释放写锁前再恢复 */
            val holdCount = lock.writeHoldCount
            val rCount = if (holdCount == 0) {
                lock.readHoldCount
            } else {
                0
            }
            for (i in 0 until rCount) {
                rlock.unlock()
            }
            val wlock = lock.writeLock()
            wlock.lock()
            try {
                it.remove(s)
                if (it.isEmpty()) {
                    // The entry is matched by the identity of its list, because the token key was
                    // not kept during the scan.
                    sessionMap.entries.removeAll { e -> e.value === it }
                }
            } finally {
                for (i in 0 until rCount) {
                    rlock.lock()
                }
                wlock.unlock()
            }
        }
    }

    /**
     * Ends the sessions of every token with reason 2 under the read lock, then clears the whole
     * map. The drop_exist strategy calls this.
     */
    private fun dropAllSessions() {
        LogUtil.debug(TAG) { "end all sessions" }
        val tmp = sessionMap
        val rlock = lock.readLock()
        rlock.lock()
        try {
            tmp.values.forEach {
                it.forEach { session ->
                    session.onEnd(null, 2)
                }
            }
        } finally {
            rlock.unlock()
        }
        tmp.clear()
    }

    override fun hasSessions(): Boolean {
        var exist: Boolean
        val rlock = lock.readLock()
        rlock.lock()
        try {
            exist = sessionMap.isNotEmpty()
        } finally {
            rlock.unlock()
        }
        return exist
    }

    /**
     * Total number of sessions summed over all tokens' lists.
     */
    override val sessionsCount: Int get() {
        var count = 0
        val rlock = lock.readLock()
        rlock.lock()
        try {
            sessionMap.values.forEach {
                count += it.size
            }
        } finally {
            rlock.unlock()
        }
        return count
    }

    /**
     * Returns a new list, so callers can iterate it while the map changes.
     */
    override val sessions: List<IRubasSession> get() {
        val list: MutableList<IRubasSession>
        val rlock = lock.readLock()
        rlock.lock()
        try {
            list = ArrayList()
            for (sbs in sessionMap.values) {
                for (se in sbs) {
                    list.add(se)
                }
            }
        } finally {
            rlock.unlock()
        }
        return list
    }

    override fun dispatchInWorker(event: RubasEvent) {
        if (shouldBlock(event)) {
            RDBImpl.sendSpecMessage("[工作线程]事件[${event.name}]在处理过程中不符合规则[${rule.name}]的过滤条件，被拦截")
            LogUtil.debug(TAG) { "event is {${event.name}，${event.payload}} has been intercepted. 2" }
            return
        }
        // Events without a token share the DEFAULT_TOKEN bucket.
        val token = event.token ?: DEFAULT_TOKEN
        if (rule.sessionCreateInThread == 0) {
            tryBeginSession(event)
        }
        // Dispatch runs after any creation, so a session opened by this event may also receive it
        // if it passes the time check in commonSessionDispatch.
        commonSessionDispatch(event, true)

        // The end check runs after dispatch, so an ending event reaches the sessions before they
        // close. The rule's endSessionByEvents must be non-null here.
        if (rule.endSessionByEvents!!.any { it.name == event.name }) {
            endSession(token, event)
        }
    }

    @Deprecated("后续逐渐废弃这种原始线程分发的方式了，实际上内部的差异功能也没什么使用")
    override fun dispatch(event: RubasEvent) {
        if (shouldBlock(event)) {
            RDBImpl.sendSpecMessage("[事件发出线程]事件[${event.name}]在处理过程中不符合规则[${rule.name}]的过滤条件，被拦截")
            LogUtil.debug(TAG) { "event is {${event.name}，${event.payload}} has been intercepted" }
            return
        }

        // This path opens sessions only when sessionCreateInThread is 1, and it never ends them.
        if (rule.sessionCreateInThread == 1) {
            tryBeginSession(event)
        }
        commonSessionDispatch(event, false)
    }


    private fun tryBeginSession(event: RubasEvent) {
        if (rule.beginSessionByEvents!!.any { it.name == event.name }) {

            val token: Any = event.token ?: DEFAULT_TOKEN
            var interestCount: Int?
            val rlock = lock.readLock()
            rlock.lock()
            try {
                interestCount = sessionMap[token]?.size
            } finally {
                rlock.unlock()
            }

            // A token with no list counts as 0 alive sessions.
            val count = interestCount ?: 0

            // The limit counts sessions alive for this token, not how many were ever created.
            // Example: with a limit of 1 and one session alive, the event is ignored whatever the
            // strategy.
            if (count >= rule.sessionCreateTimesLimit) {
                LogUtil.debug(TAG) {
                    "alive limit[$count/${rule.sessionCreateTimesLimit}] reached, event: ${event.name}"
                }
                return
            }

            // Any strategy value other than these three opens no session and falls through to the
            // debug log.
            when (rule.sessionCreateStrategy) {
                "drop_exist" -> {
                    RDBImpl.sendSpecMessage("[${getCurrentThreadName()}]规则[${rule.name}]的已有监控窗口已被废弃，开启新的监控窗口")
                    // Sessions of every token are dropped, not only those of this event's token.
                    dropAllSessions()
                    beginSession(token, event)
                    return
                }
                "create_ine" -> {
                    // create_ine opens a session only when this token has none alive.
                    if (count > 0) {
                        LogUtil.debug(TAG) { "reuse exist session" }
                        RDBImpl.sendSpecMessage("[${getCurrentThreadName()}]规则[${rule.name}]复用已有监控窗口")
                        return
                    }
                    beginSession(token, event)
                    return
                }
                "standard" -> {
                    RDBImpl.sendSpecMessage("[${getCurrentThreadName()}]规则[${rule.name}]开启新的监控窗口")
                    beginSession(token, event)
                    return
                }
            }
            LogUtil.debug(TAG) { "unlikely through!" }
        }
    }

    /**
     * The label comes from the rule setting, not from the thread that is actually running.
     */
    private fun getCurrentThreadName(): String {
        return if (rule.sessionCreateInThread == 1) {
            "事件发出线程"
        } else {
            "工作线程"
        }
    }

    override fun logJson(child: IRubasSession, json: JsonElement) {
        // Elements that are not JsonObjects are neither enriched nor passed to the manager.
        if (json is JsonObject) {
            rule.bizId?.let { json.addProperty("biz_id", it) }
            json.addProperty("rule_name", rule.name)
            json.addProperty("rule_version", rule.version)
            json.addProperty("in_exp", rule.inExp)
            rule.expWorldName?.let {
                json.addProperty("world_name", it)
            }

            DimensionHelper.snapDimensions(rule, child).let { d ->
                if (d.isNotEmpty()) {
                    val dArr = JsonArray()
                    d.forEach { e ->
                        val jb = JsonObject()
                        jb.addProperty("to", e.key)
                        // Each dimension becomes an object with its key under "to" and its
                        // Base64-encoded value under "val"; the array is left out when there are
                        // no dimensions.
                        jb.addProperty("val", Base64Util.encode(e.value))
                        dArr.add(jb)
                    }
                    json.add("dimensions2", dArr)
                }
            }

            manager.logJson(this, json)
        }
    }

    private fun commonSessionDispatch(event: RubasEvent, inWorker: Boolean) {
        // Events that the rule does not observe reach no session.
        rule.observeOnEvents?.find { it.event?.name == event.name } ?: return

        val token = event.token
        val l = ArrayList<IRubasSession>(2)
        val rlock = lock.readLock()
        rlock.lock()
        try {
            if (token == null) {
                // Events without a token reach only the sessions stored under DEFAULT_TOKEN.
                sessionMap[DEFAULT_TOKEN]?.let { l.addAll(it) }
            } else {
                sessionMap[token]?.let { l.addAll(it) }

                // 此处增加处理嵌套 NestedToken 的批量上报能力
                if (token is NestedToken) {
                    val nestedToken = ArrayList<NestedToken>()
                    // For a NestedToken, sessions are also gathered from every NestedToken key
                    // whose contain accepts the event's token.
                    sessionMap.keys.forEach {
                        if (it is NestedToken) {
                            nestedToken.add(it)
                        }
                    }

                    nestedToken.filter {
                        it.contain(token)
                    }.forEach {
                        sessionMap[it]?.let { l.addAll(it) }
                    }
                }
            }
        } finally {
            rlock.unlock()
        }

        // Sessions are called outside the lock, using the copy taken above.
        if (l.isEmpty()) {
            return
        }

        val itr = l.iterator()
        while (itr.hasNext()) {
            val s = itr.next()
            // Same rule as in endSession: a session gets only events sent at or after it began.
            if (s.beganEventNano - event.sentNano <= 0) {
                if (inWorker) {
                    s.dispatchInWorker(event)
                } else {
                    s.dispatch(event)
                }
            }
        }
    }

    /**
     * Returns true to block the event. An unobserved event, or one with no filter, always passes.
     * Otherwise the payload must be a non-empty Map, and every filter key must be present with a
     * toString value in its allowed list; a null value counts as "unknown". Example: the filter
     * ("page", ["home"]) lets {page=home} through but blocks {page=feed} and {other=1}.
     */
    fun shouldBlock(event: RubasEvent): Boolean {
        val filter = (rule.observeOnEvents?.find { it.event?.name == event.name })?.filter

        if (filter.isNullOrEmpty()) {
            // 过滤配置为空始终放行
            return false
        }

        @Suppress("UNCHECKED_CAST")
        val payload = (event.payload as? Map<String, Any>)

        if (payload.isNullOrEmpty()) {
            LogUtil.debug(TAG) { "payload is not map" }
            return true
        }

        val i = filter.iterator()
        while (i.hasNext()) {
            val fe = i.next()
            val key = fe.first
            if (payload.containsKey(key)) {
                val v = payload[key]?.toString() ?: "unknown"
                if (!fe.second.contains(v)) {
                    LogUtil.debug(TAG) { "The value[${payload[key]}] satisfied no one filter value, BLOCK!" }
                    return true
                }
            } else {
                LogUtil.debug(TAG) { "payload not contains [$key], BLOCK!" }
                return true
            }
        }

        return false
    }

    companion object {

        private const val TAG = "HandlerImpl"

        /**
         * Map keys are compared by equals, and a plain Any uses identity, so only this one
         * instance selects the default bucket.
         */
        val DEFAULT_TOKEN = Any()
    }

}
