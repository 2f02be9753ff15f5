/*
 * Holds one PageStageHandler and forwards every manual, hybrid and H5 tracking call to it,
 * silently dropping calls made before one is registered. When a handler is registered, this object
 * passes itself to the handler's registerNativePageEventListener. The on* overrides then fan each
 * event out to the listeners kept for that nativePageKey in a concurrent map of copy-on-write
 * lists. It also keeps HybridPageManager.hybridViewConfig in step: configs are stored when
 * received, and removed on page destroy or stopTrack.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.nativepage

import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageManager
import com.kwai.performance.fluency.page.monitor.hybrid.RequestFinishInterceptor
import com.kwai.performance.fluency.page.monitor.hybrid.model.HybridConfig
import com.kwai.performance.fluency.page.monitor.hybrid.model.ThreadStage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 作为代理：
 *     1. 将手动触发的阶段事件转发给已注册的 PageStageHandler
 *     2. 按 nativePageKey 分发 native 页面事件给对应的监听器
 */
object PageMonitorDelegate : PageStageHandler ,NativePageEventListener{
    /**
     * Null until registerNativePageStageHandler runs, so every forwarding method below is a no-op
     * until then.
     */
    private var mPageStageHandler: PageStageHandler? = null
    //native 页面的事件中心，通过页面对应的 nativePageKey 分发不同的数据
    private var mNativePageEventBus=ConcurrentHashMap<String,CopyOnWriteArrayList<NativePageEventListener>>()

    /**
     * A later call replaces the stored handler and registers this object with the new handler too.
     */
    fun registerNativePageStageHandler(handler: PageStageHandler) {
        mPageStageHandler = handler
        mPageStageHandler?.registerNativePageEventListener(this)
    }

    /**
     * 注册事件监听，用于监听业务侧页面生命周期
     */
    fun registerNativePageEventListener(
        pageKey: String,
        listener: NativePageEventListener
    ) {
        // Registering the same listener twice adds it twice, because CopyOnWriteArrayList keeps
        // duplicates, and each copy then receives every event.
        if(mNativePageEventBus.containsKey(pageKey)){
            mNativePageEventBus[pageKey]?.add(listener)
        }else{
            mNativePageEventBus[pageKey] = CopyOnWriteArrayList<NativePageEventListener>().apply {
                add(listener)
            }
        }
    }

    /**
     * 注销事件监听
     */
    fun unRegisterNativePageEventListener(
        pageKey: String,
        listener: NativePageEventListener
    ) {
        // remove drops only the first occurrence. A list left empty stays in the map until
        // onPageDestroy removes the key.
        if(mNativePageEventBus.containsKey(pageKey)){
            mNativePageEventBus[pageKey]?.remove(listener)
        }
    }
    override fun registerPageInfoManually(page: Any?, pageCode: String?,source:String?) {
        mPageStageHandler?.registerPageInfoManually(page, pageCode,source)
    }

    override fun trackInitManually(page: Any?, timestamp: Long) {
        mPageStageHandler?.trackInitManually(page, timestamp)
    }
    override fun trackOnCreateManually(page: Any?) {
        mPageStageHandler?.trackOnCreateManually(page)
    }

    override fun trackOnViewCreatedManually(page: Any?) {
        mPageStageHandler?.trackOnViewCreatedManually(page)
    }

    override fun trackFirstFrameManually(page: Any?) {
        mPageStageHandler?.trackFirstFrameManually(page)
    }

    override fun trackRequestFinishManually(page: Any?, autoFinishDraw: Boolean) {
        mPageStageHandler?.trackRequestFinishManually(page, autoFinishDraw)
    }

    override fun trackFinishDrawManually(page: Any?) {
        mPageStageHandler?.trackFinishDrawManually(page)
    }



    override fun trackRequestFailManually(page: Any?, error: String?) {
        mPageStageHandler?.trackRequestFailManually(page, error)
    }


    override fun setThreadStageInvokerManually(
        page: Any?,
        invoker: (() -> List<ThreadStage>)?
    ) {
        mPageStageHandler?.setThreadStageInvokerManually(page,invoker)
    }
    override fun stopTrackManually(page: Any?) {
        mPageStageHandler?.stopTrackManually(page)
    }

    override fun trackRequestFinishFromHybridPage(pageKey: String) {
        mPageStageHandler?.trackRequestFinishFromHybridPage(pageKey)
    }

    override fun trackRequestFailFromHybridPage(pageKey: String, error: String?) {
        mPageStageHandler?.trackRequestFailFromHybridPage(pageKey, error)

    }

    override fun trackFinishDrawFromHybridPage(pageKey: String) {
        mPageStageHandler?.trackFinishDrawFromHybridPage(pageKey)
    }

    override fun trackFinishDrawFromH5(patternUrl: String) {
        mPageStageHandler?.trackFinishDrawFromH5(patternUrl)
    }

    override fun trackFailFromH5(patternUrl: String, reason: String?) {
        mPageStageHandler?.trackFailFromH5(patternUrl, reason)

    }

    override fun trackCancelFromH5(patternUrl: String, reason: String?) {
        mPageStageHandler?.trackCancelFromH5(patternUrl, reason)
    }

    override fun stopTrackFromH5(patternUrl: String) {
        mPageStageHandler?.stopTrackFromH5(patternUrl)
    }

    /**
     * Besides forwarding, this drops the config stored for the key, as onPageDestroy does.
     */
    override fun stopTrack(pageKey: String) {
        mPageStageHandler?.stopTrack(pageKey)
        HybridPageManager.hybridViewConfig.remove(pageKey)
    }

    override fun registerRequestFinishInterceptor(
        pageKey: String,
        requestFinishInterceptor: RequestFinishInterceptor
    ) {
        mPageStageHandler?.registerRequestFinishInterceptor(pageKey,requestFinishInterceptor)
    }

    /**
     * 将页面事件监听器注册到当前的 PageStageHandler
     */
    override fun registerNativePageEventListener(nativePageEventListener: NativePageEventListener) {
        // Unlike the two-argument overload, this does not file the listener under a key. It only
        // hands it to the current handler, and does nothing if none is set.
        mPageStageHandler?.registerNativePageEventListener(nativePageEventListener)
    }

    /**
     * Only listeners registered under exactly this key are called; an unknown key reaches no one.
     */
    override fun onPageCreate(nativePageKey: String) {
        mNativePageEventBus[nativePageKey]?.forEach {
            it.onPageCreate(nativePageKey)
        }
    }

    /**
     * The config is removed first, then listeners are told, and only then is the list cleared and
     * the key dropped. Each listener gets onPageDestroy once, and later events for the key reach
     * nobody until listeners register again.
     */
    override fun onPageDestroy(nativePageKey: String) {
        // 移除该页面对应的配置
        HybridPageManager.hybridViewConfig.remove(nativePageKey)
        mNativePageEventBus[nativePageKey]?.forEach {
            it.onPageDestroy(nativePageKey)
        }
        mNativePageEventBus[nativePageKey]?.clear()
        mNativePageEventBus.remove(nativePageKey)

    }

    override fun onPageFinishDraw(nativePageKey: String) {
        mNativePageEventBus[nativePageKey]?.forEach {
            it.onPageFinishDraw(nativePageKey)
        }    }

    /**
     * Listeners are notified before the config is stored, so during the callback hybridViewConfig
     * may still hold the earlier config. A config with both krnConfig and h5Config ends up under
     * two keys: nativePageKey and the shared H5 key.
     */
    override fun onConfigReceive(nativePageKey: String, hybridConfig: HybridConfig) {
        mNativePageEventBus[nativePageKey]?.forEach {
            it.onConfigReceive(nativePageKey,hybridConfig)
        }
        // 若设置了 krn 配置则以 nativePageKey 为 key 存入映射表
        if(hybridConfig.krnConfig!=null){
            HybridPageManager.hybridViewConfig[nativePageKey] = hybridConfig
        }
        // H5 页面使用通用 key
        if(hybridConfig.h5Config!=null){
            // Every H5 config shares this one key, so the last page to receive an H5 config
            // overwrites any earlier one.
            HybridPageManager.hybridViewConfig["YodaContainerPage"] = hybridConfig
        }
        // 若设置了 kwApp 配置则以 nativePageKey 为 key 存入映射表
        if(hybridConfig.kwAppConfig!=null){
            // This is the same write as the krn branch, so a config with both krnConfig and
            // kwAppConfig is stored once under nativePageKey.
            HybridPageManager.hybridViewConfig[nativePageKey] = hybridConfig
        }
    }
}
