/*
 * Keeps two registries of bridge functions, system and custom, each keyed by namespace and then
 * command, and decides which of them a page's host may call. A URL is reduced to a root host found
 * among the keys of the host rules map. That host's rules are treated as regular expressions and
 * matched against "namespace.command". When no host rules are loaded, the config's degrade rules
 * are used instead. Compiled patterns and the per-rule results for registered functions are
 * cached, and each successful registration clears the result cache.
 */
package com.kwai.yoda.kernel.bridge

import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.bus.MessageBus
import com.kwai.middleware.skywalker.ext.getHost
import com.kwai.middleware.skywalker.ext.getRootDomainInList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.regex.Pattern

/**
 * 功能描述：
 *      1. 管理Yoda功能注册、自定义功能注册
 *      2. 管理各类型Host的注入Function
 * 注册流程：
 *      1. 根据配置的Host规则进行匹配
 *      2. Host匹配成功则注入对应的Function
 */
open class YodaBridgeHolder {

    /**
     * Filled only by setFunctionRules; only its keys are read back, by getAllBridgeHost.
     */
    private val mFunctionRulesMap = mutableMapOf<String, List<String>>()
    /**
     * System functions by namespace, then command. Registration swaps in a new inner map instead
     * of changing the old one in place.
     */
    private val mYodaFunctionMap = ConcurrentHashMap<String, MutableMap<String, BaseBridgeFunction>>()
    private val mCustomFunctionMap = ConcurrentHashMap<String, MutableMap<String, BaseBridgeFunction>>()
    /**
     * Holds one (namespace, command) record per system registration; getAllCommonBridgeInfo builds
     * its result from this set and the custom one.
     */
    private val mYodaFunctionBridgeInfo = CopyOnWriteArraySet<FunctionInfo>()
    private val mCustomFunctionBridgeInfo = CopyOnWriteArraySet<FunctionInfo>()
    /**
     * Maps a root host to its rule regexes. While it is empty, getHostRulesMap serves the degrade
     * rules.
     */
    private val mHostRulesMap = ConcurrentHashMap<String, List<String>>()
    private val mRulePatternMap = ConcurrentHashMap<String, Pattern>()
    /**
     * Caches rule string to matching registered functions. It is valid only for the set it was
     * computed from, so every registration clears it.
     */
    private val mRuleBridgeMap = ConcurrentHashMap<String, MutableSet<FunctionInfo>>()

    var config: YodaBridgeConfig? = null

    /**
     * Config rules are copied first and app rules second, so app rules win on the same host:
     * config {"a.com": ["x"]} plus app {"a.com": [".*"]} gives ".*".
     */
    fun updateHostRules(configHostRulesMap: Map<String, List<String>>?) {
        val hostRulesMap = mutableMapOf<String, List<String>>().apply {
            configHostRulesMap?.let { putAll(it) }
        }

        config?.appBridgeHostRules?.get()?.let { hostRulesMap.putAll(it) }

        // The map is replaced as a whole, so a host missing from the new rules loses its entry.
        mHostRulesMap.run {
            clear()
            putAll(hostRulesMap)
        }

        notifyUpdateEvent()
    }

    /**
     * Falls back to the config's degrade rules, or to an empty map when there is no config, so
     * lookups still work before rules arrive.
     */
    fun getHostRulesMap(): Map<String, List<String>> {
        if (mHostRulesMap.isEmpty()) {
            return config?.degradeBridgeHostRules ?: mutableMapOf()
        }
        return mHostRulesMap
    }

    private fun notifyUpdateEvent() {
        MessageBus.post(BridgeHostRulesUpdatedEvent())
    }

    /**
     * This and the three getters below return the live collections rather than copies, so changes
     * made by callers change the registry.
     */
    fun getYodaFunctionBridgeInfo(): CopyOnWriteArraySet<FunctionInfo> {
        return mYodaFunctionBridgeInfo
    }

    fun getCustomFunctionBridgeInfo(): CopyOnWriteArraySet<FunctionInfo> {
        return mCustomFunctionBridgeInfo
    }

    fun getYodaFunctionMap(): ConcurrentHashMap<String, MutableMap<String, BaseBridgeFunction>> {
        return mYodaFunctionMap
    }

    fun getCustomFunctionMap(): ConcurrentHashMap<String, MutableMap<String, BaseBridgeFunction>> {
        return mCustomFunctionMap
    }

    fun getYodaFunction(namespace: String?, command: String?): BaseBridgeFunction? {
        if (namespace.isNullOrEmpty() || command.isNullOrEmpty()) {
            return null
        }

        return mYodaFunctionMap[namespace]?.get(command)
    }

    fun getCustomFunction(namespace: String?, command: String?): BaseBridgeFunction? {
        if (namespace.isNullOrEmpty() || command.isNullOrEmpty()) {
            return null
        }

        return mCustomFunctionMap[namespace]?.get(command)
    }

    /**
     * 检查前缀是否已经被占用
     */
    fun isYodaDefined(namespace: String?, command: String?): Boolean {
        // Only system functions count here, so a custom function at the same key does not block.
        // The clash goes through Azeroth2.logOrThrow, and if that returns, true is reported.
        if (getYodaFunction(namespace, command) != null) {
            Azeroth2.logOrThrow(IllegalArgumentException("namespace and command is already defined by system. namespace：$namespace , command:$command"))
            return true
        }
        return false
    }

    /**
     * Scans system functions first, then custom ones. The result is a list, so nothing is removed
     * as a duplicate between the two registries.
     */
    fun getAllSharedFunction(): List<BaseBridgeFunction> {
        val res = mutableListOf<BaseBridgeFunction>()
        val yodaFunctions = mYodaFunctionMap.values
        yodaFunctions.forEach {
            it.values.forEach { function ->
                if (function.isShareable()) {
                    res.add(function)
                }
            }
        }
        val customFunctions = mCustomFunctionMap.values
        customFunctions.forEach {
            it.values.forEach { function ->
                if (function.isShareable()) {
                    res.add(function)
                }
            }
        }
        return res
    }

    fun registerYodaFunction(function: BaseBridgeFunction) {
        registerYodaFunction(function.getNamespace(), function.getCommand(), function)
    }

    /**
     * A key already held by a system function is rejected, so a second system registration cannot
     * replace the first.
     */
    fun registerYodaFunction(namespace: String?, command: String?, function: BaseBridgeFunction) {
        if (namespace.isNullOrEmpty() || command.isNullOrEmpty()) {
            return
        }
        if (isYodaDefined(namespace, command)) {
            return
        }

        // Copies the inner map, adds the entry, then swaps the reference, so readers never see a
        // half-changed inner map. toMutableMap yields a LinkedHashMap, so only a namespace's first
        // inner map is a ConcurrentHashMap.
        val functionMap = mYodaFunctionMap[namespace]?.toMutableMap() ?: ConcurrentHashMap()
        functionMap[command] = function
        mYodaFunctionMap[namespace] = functionMap

        mYodaFunctionBridgeInfo.add(FunctionInfo(namespace, command))
        mRuleBridgeMap.clear()
    }

    fun registerFunction(function: BaseBridgeFunction) {
        registerFunction(function.getNamespace(), function.getCommand(), function)
    }

    /**
     * Custom functions go to their own map. A later custom registration at the same key replaces
     * the earlier one, but a system key always blocks it.
     */
    fun registerFunction(namespace: String?, command: String?, function: BaseBridgeFunction) {
        if (namespace.isNullOrEmpty() || command.isNullOrEmpty()) {
            return
        }
        if (isYodaDefined(namespace, command)) {
            return
        }

        val functionMap = mCustomFunctionMap[namespace]?.toMutableMap() ?: ConcurrentHashMap()
        functionMap[command] = function
        mCustomFunctionMap[namespace] = functionMap

        mCustomFunctionBridgeInfo.add(FunctionInfo(namespace, command))
        mRuleBridgeMap.clear()
    }

    fun setFunctionRules(map: Map<String, List<String>>) {
        mFunctionRulesMap.clear()
        mFunctionRulesMap.putAll(map)
    }

    fun getAllBridgeHost(): Set<String> {
        return mFunctionRulesMap.keys
    }

    /**
     * Reads the loaded rules directly, without the degrade fallback that getRulesByHost applies.
     */
    fun getHostRules(rootHost: String?): List<String> {
        if (rootHost.isNullOrEmpty()) {
            return emptyList()
        }
        return mHostRulesMap[rootHost] ?: emptyList()
    }

    /**
     * Compiles a rule on first use. Two racing callers may both compile, but putIfAbsent keeps one
     * cached copy. A malformed rule makes Pattern.compile throw PatternSyntaxException to the
     * caller.
     */
    fun getRulePattern(rule: String?): Pattern? {
        if (rule.isNullOrEmpty()) {
            return null
        }
        var pattern = mRulePatternMap[rule]
        if (pattern == null) {
            pattern = Pattern.compile(rule)
            mRulePatternMap.putIfAbsent(rule, pattern)
        }
        return pattern
    }

    fun isBridgeUrlAvailable(url: String?, namespace: String, command: String): Boolean {
        return isBridgeHostAvailable(getBridgeHost(url), namespace, command)
    }

    /**
     * Example: rules ["Kwai\\..*"] with namespace "Kwai" and command "share" give input
     * "Kwai.share", which matches. matches() needs the whole string to match, so "Kwai" alone
     * would not pass.
     */
    fun isBridgeHostAvailable(host: String?, namespace: String, command: String): Boolean {
        if (host.isNullOrEmpty()) {
            return false
        }

        val rules = getRulesByHost(host)
        if (rules.isEmpty()) {
            return false
        }

        if (isAllAvailableRule(rules)) {
            return true
        }

        val input = namespace.plus(".").plus(command)
        rules.forEach { rule ->
            getRulePattern(rule)?.let { pattern ->
                if (pattern.matcher(input).matches()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Compares the rule text literally with ".*". An equivalent pattern such as "^.*$" goes
     * through normal regex matching instead.
     */
    fun isAllAvailableRule(rules: List<String>): Boolean {
        return rules.any { rule ->  rule == ALL_BRIDGE_AVAILABLE }
    }

    /**
     * 根据Url获取当前注入的Function列表
     */
    fun getAvailableBridgeInfoByUrl(url: String?, extraMap: Map<String, Map<String, BaseBridgeFunction>>): Set<FunctionInfo> {
        return getAvailableBridgeInfoByUrl(url, getInfoFromBridgeMap(extraMap))
    }

    fun getAvailableBridgeInfoByUrl(url: String?, extraInfo: Set<FunctionInfo>): Set<FunctionInfo> {
        return getAvailableBridgeInfoByHost(getBridgeHost(url), extraInfo)
    }

    /**
     * 根据BridgeHost、App额外注册的Bridge 获得可用Bridge列表
     */
    fun getAvailableBridgeInfoByHost(host: String?, extraMap: Map<String, Map<String, BaseBridgeFunction>>): Set<FunctionInfo> {
        return getAvailableBridgeInfoByHost(host, getInfoFromBridgeMap(extraMap))
    }

    /**
     * Returns the union of the registered functions the host's rules allow and the allowed subset
     * of the caller's extra functions.
     */
    fun getAvailableBridgeInfoByHost(host: String?, extraInfo: Set<FunctionInfo>): Set<FunctionInfo> {
        if (host.isNullOrEmpty()) {
            return emptySet()
        }

        val resultSet = HashSet<FunctionInfo>()

        // Yoda 公共 Bridge 列表
        resultSet.addAll(innerGetCommonAvailableBridge(host))
        // App 自定义 Bridge 可用列表
        resultSet.addAll(innerGetAvailableBridge(host, extraInfo))

        return resultSet
    }


    fun isUrlBridgeEnable(url: String?): Boolean = !getBridgeHost(url).isNullOrEmpty()

    /**
     * Resolves the URL's host with getRootDomainInList against the hosts that currently have
     * rules. The returned value is what getRulesByHost looks up.
     */
    fun getBridgeHost(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }

        val host = getHost(url)
        if (host.isEmpty()) {
            return null
        }

        val whiteListHosts = getHostRulesMap().keys.toList()
        return getRootDomainInList(host, whiteListHosts)
    }

    /**
     * A host listed exactly in immunityHosts is returned as is, even without rules. Otherwise
     * immunityHosts join the candidate list without duplicates before resolution.
     */
    fun getBridgeHost(url: String?, immunityHosts: List<String>): String? {
        if (url.isNullOrEmpty()) {
            return null
        }

        val host = getHost(url)
        if (host.isEmpty()) {
            return null
        }

        if (immunityHosts.contains(host)) {
            return host
        }

        val whiteListHosts = getHostRulesMap().keys.toMutableList()
        immunityHosts.forEach {
            if (!whiteListHosts.contains(it)) {
                whiteListHosts.add(it)
            }
        }

        return getRootDomainInList(host, whiteListHosts)
    }

    /**
     * Keeps only the namespace and command pairs; the function objects are dropped.
     */
    fun getInfoFromBridgeMap(map: Map<String, Map<String, BaseBridgeFunction>>): Set<FunctionInfo> {
        val set = HashSet<FunctionInfo>()
        for ((namespace, commandMap) in map) {
            for ((command, _) in commandMap) {
                set.add(FunctionInfo(namespace, command))
            }
        }
        return set
    }

    /**
     * 获取当前域名下配置的规则列表
     */
    fun getRulesByHost(host: String?): List<String> {
        // Goes through getHostRulesMap, so the degrade rules apply while no host rules are loaded.
        if (host.isNullOrEmpty()) {
            return mutableListOf()
        }
        return getHostRulesMap()[host] ?: emptyList()
    }

    /**
     * Yoda公共Bridge
     */
    open fun getAllCommonBridgeInfo(): Set<FunctionInfo> {
        // The LinkedHashSet keeps system entries ahead of custom ones in iteration order.
        val resultSet = LinkedHashSet<FunctionInfo>()
        resultSet.addAll(mYodaFunctionBridgeInfo)
        resultSet.addAll(mCustomFunctionBridgeInfo)
        return resultSet
    }

    private fun innerGetCommonAvailableBridge(host: String?): Set<FunctionInfo> {
        if (host.isNullOrEmpty()) {
            return setOf()
        }

        val rules = getRulesByHost(host)
        val allCommonBridgeInfo = getAllCommonBridgeInfo()

        // ".*" returns the full set without any regex work. Otherwise each rule's matches, cached
        // per rule, are merged.
        if (isAllAvailableRule(rules)) {
            return allCommonBridgeInfo
        }

        val resultSet = LinkedHashSet<FunctionInfo>()
        rules.forEach { rule ->
            resultSet.addAll(innerGetRuleAvailableBridge(rule, allCommonBridgeInfo))
        }

        return resultSet
    }

    private fun innerGetRuleAvailableBridge(rule: String?, bridgeSet: Set<FunctionInfo>): Set<FunctionInfo> {
        if (rule.isNullOrEmpty()) {
            return setOf()
        }

        // 命中缓存
        mRuleBridgeMap[rule]?.let {
            return it
        }

        val result = LinkedHashSet<FunctionInfo>()
        result.addAll(checkAvailableBridges(rule, bridgeSet))

        // put cache
        mRuleBridgeMap[rule] = result

        return result
    }

    /**
     * Extra functions differ from call to call, so results here are never cached. With ".*", the
     * caller's own set is returned unchanged.
     */
    private fun innerGetAvailableBridge(host: String?, bridgeSet: Set<FunctionInfo>): Set<FunctionInfo> {
        if (host.isNullOrEmpty()) {
            return emptySet()
        }

        val rules = getRulesByHost(host)
        val resultSet = HashSet<FunctionInfo>()

        if (isAllAvailableRule(rules)) {
            return bridgeSet
        }

        rules.forEach { rule ->
            resultSet.addAll(checkAvailableBridges(rule, bridgeSet))
        }

        return resultSet
    }

    private fun checkAvailableBridges(rule: String, bridgeSet: Set<FunctionInfo>): Set<FunctionInfo> =
        checkAvailableBridges(listOf(rule), bridgeSet)

    private fun checkAvailableBridges(rules: List<String>, bridgeSet: Set<FunctionInfo>): Set<FunctionInfo> {
        val resultSet = HashSet<FunctionInfo>()
        rules.forEach { rule ->
            val pattern = getRulePattern(rule)
            resultSet.addAll(checkAvailableBridges(pattern, bridgeSet))
        }
        return resultSet
    }

    private fun checkAvailableBridges(pattern: Pattern?, bridgeSet: Set<FunctionInfo>): Set<FunctionInfo> {
        // A null pattern arises only from an empty rule, which allows nothing.
        if (pattern == null) {
            return emptySet()
        }

        val res = HashSet<FunctionInfo>()
        bridgeSet.forEach { info ->
            val input = info.namespace.plus(".").plus(info.command)
            if (!res.contains(info) && pattern.matcher(input).matches()) {
                res.add(info)
            }
        }
        return res
    }

    companion object {
        /**
         * isAllAvailableRule checks for this exact text to grant every function without running a
         * match.
         */
        const val ALL_BRIDGE_AVAILABLE = ".*"

        const val KEY_NAMESPACE_KWAI = "Kwai"
    }

}
