package com.kwai.performance.fluency.page.monitor.hybrid.nativepage

import com.kwai.performance.fluency.page.monitor.hybrid.model.ThreadStage

/**
 * 业务接入方手动阶段处理者
 */
  interface ManualTrackHandler {
    /**
     * 页面注册埋点信息
     *@param pageCode 页面标识
     * @param source 来源的页面标识
     */
    fun registerPageInfoManually(page: Any?, pageCode: String?, source: String? = "")

    /**
     * 手动触发界面初始化埋点
     */
    fun trackInitManually(page: Any?, timestamp: Long)

    /**
     * 触发 onCreate 阶段时间戳
     */
    fun trackOnCreateManually(page: Any?)

    /**
     * 触发 onViewCreated 阶段
     */
    fun trackOnViewCreatedManually(page: Any?)

    /**
     * 页面首帧渲染结束
     */
    fun trackFirstFrameManually(page: Any?)

    /**
     * 页面请求结束时间戳
     * @param autoFinishDraw 默认为 true
     */
    fun trackRequestFinishManually(page: Any?, autoFinishDraw: Boolean = true)

    /**
     * 手动触发页面渲染结束事件
     */
    fun trackFinishDrawManually(page: Any?)

    /**
     * 手动触发页面加载失败统计
     */
    fun trackRequestFailManually(page: Any?, error: String?)

    /**
     * 手动设置需要统计的线程阶段信息
     */
    fun setThreadStageInvokerManually(
        page: Any?,
        invoker: (() -> List<ThreadStage>)?
    )
    /**
     * 手动触发 stop track 事件
     */
    fun stopTrackManually(page: Any?)
}
