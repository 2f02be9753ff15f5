/*
 * Decides which bridge functions a page may call, using two sources. The first is the kernel-wide
 * holder from YodaV2.bridgeHolder, which receives every registration and info query. The second is
 * a list of FunctionRegistry objects that this handler owns. getFunction tries the holder's
 * container table, then its custom table, then each registry in order, so a registry never
 * replaces a holder function with the same namespace and command. Until registerDefaultFunctions
 * has run, lookups for the container's own names find nothing in the holder.
 */
package com.kwai.yoda.bridge

import com.kwai.yoda.function.YodaFunctions
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.kernel.bridge.BaseBridgeFunction
import com.kwai.yoda.kernel.bridge.FunctionInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bridge functions pages may call: those of the kernel's holder (the container's own and the
 * app's) and those of per-web-view registries.
 */
class YodaBridgeHandler {
    /**
     * Copy-on-write, so a registry can be added while a lookup iterates the list. addIfAbsent
     * keeps each instance once, so a second add of the same registry is ignored.
     */
    private val registries = CopyOnWriteArrayList<FunctionRegistry>()

    /**
     * A getter rather than a stored field, so each call reads whatever holder YodaV2 has at that
     * moment.
     */
    private val holder get() = YodaV2.bridgeHolder

    fun registerYodaFunction(namespace: String?, command: String?, function: BaseBridgeFunction) =
        holder.registerYodaFunction(namespace, command, function)

    fun registerFunction(namespace: String?, command: String?, function: BaseBridgeFunction) =
        holder.registerFunction(namespace, command, function)

    fun addFunctionRegistry(registry: FunctionRegistry) {
        registries.addIfAbsent(registry)
    }

    fun getInfoFromBridgeMap(map: Map<String, Map<String, BaseBridgeFunction>>): Set<FunctionInfo> =
        holder.getInfoFromBridgeMap(map)

    fun getAllCommonBridgeInfo(): Set<FunctionInfo> = holder.getAllCommonBridgeInfo()

    fun getAvailableBridgeInfoByHost(host: String?, extraInfo: Set<FunctionInfo>): Set<FunctionInfo> =
        holder.getAvailableBridgeInfoByHost(host, extraInfo)

    /**
     * Joins the info every registry reports for this web view; toSet drops entries that several
     * registries report.
     */
    fun getBridgeInfoFromRegistries(webView: YodaBaseWebView): Set<FunctionInfo> =
        registries.flatMap { it.getApiInfoList(webView) }.toSet()

    /** The function a page names: the container's, the app's, then the registries'. */
    fun getFunction(webView: YodaBaseWebView, namespace: String, command: String): BaseBridgeFunction? =
        holder.getYodaFunction(namespace, command)
            ?: holder.getCustomFunction(namespace, command)
            ?: registries.firstNotNullOfOrNull { it.getFunction(webView, namespace, command) }

    /** Registers the container's own functions (page actions, view components, events). */
    fun registerDefaultFunctions() {
        YodaFunctions.all().forEach { registerYodaFunction(it.getNamespace(), it.getCommand(), it) }
    }
}
