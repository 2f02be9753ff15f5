package com.kwai.performance.fluency.page.monitor.hybrid.nativepage

import com.kwai.performance.fluency.page.monitor.hybrid.RequestFinishInterceptor

/**
 * Adds reports from hybrid pages keyed by pageKey, and from H5 pages keyed by patternUrl, on top
 * of the manual hooks.
 */
interface PageStageHandler : ManualTrackHandler {
    /**
     * 页面请求结束上报
     */
    fun trackRequestFinishFromHybridPage(pageKey:String)

    fun trackRequestFailFromHybridPage(pageKey:String,error:String?)

    fun trackFinishDrawFromHybridPage(pageKey:String)

    /**
     * H5 页面加载结束上报
     * @param patternUrl 页面标识
     */
    fun trackFinishDrawFromH5(patternUrl: String)

    /**
     * H5 页面失败上报
     * @param patternUrl 页面标识
     * @param reason 加载失败原因
     */
    fun trackFailFromH5(patternUrl: String, reason: String?)

    /**
     * H5 页面被取消
     * @param patternUrl 页面标识
     * @param reason 取消原因
     */
    fun trackCancelFromH5(patternUrl: String, reason: String?)

    fun stopTrackFromH5(patternUrl: String)

    /**
     * Ends tracking by pageKey; the H5 counterpart above takes a patternUrl instead.
     */
    fun stopTrack(pageKey: String)

    /**
     * 注册请求结束拦截器
     */
    fun registerRequestFinishInterceptor(
        pageKey: String,
        requestFinishInterceptor: RequestFinishInterceptor
    )
    /**
     * 注册页面生命周期事件监听器
     */
    fun registerNativePageEventListener(nativePageEventListener: NativePageEventListener)
}
