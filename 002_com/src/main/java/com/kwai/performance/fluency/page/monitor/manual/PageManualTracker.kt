package com.kwai.performance.fluency.page.monitor.manual

import android.os.SystemClock
import com.kwai.performance.fluency.page.monitor.hybrid.model.ThreadStage
import com.kwai.performance.fluency.page.monitor.hybrid.nativepage.PageMonitorDelegate

/**
 * 手动记录点扩展
 */
object PageManualTracker {

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     *@param pageCode 页面名称
     *@param source fragment的来源
     */
    fun registerPageInfo(page: Any?, pageCode: String?, source: String? = "") {
        // The default source is an empty string, not null.
        PageMonitorDelegate.registerPageInfoManually(page, pageCode, source)
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     *@param timestamp 起始时间戳
     */
    fun trackInit(page: Any?, timestamp: Long? = SystemClock.elapsedRealtime()) {
        // The default comes from elapsedRealtime, milliseconds since boot, and is taken at call
        // time. An explicit null records nothing.
        timestamp?.let {
            PageMonitorDelegate.trackInitManually(page, it)
        }
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     */
    fun trackOnCreate(page: Any?) {
        PageMonitorDelegate.trackOnCreateManually(page)
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     */
    fun trackOnViewCreated(page: Any?) {
        PageMonitorDelegate.trackOnViewCreatedManually(page)
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     */
    fun trackFirstFrame(page: Any?) {
        PageMonitorDelegate.trackFirstFrameManually(page)
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     *@param autoFinishDraw 是否在下一帧自动结束draw
     */
    fun trackRequestFinish(page: Any?, autoFinishDraw: Boolean? = true) {
        // An explicit null skips the call entirely, while the default true passes auto-finish on.
        autoFinishDraw?.let {
            PageMonitorDelegate.trackRequestFinishManually(page, it)
        }
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     */
    fun trackFinishDraw(page: Any?) {
        PageMonitorDelegate.trackFinishDrawManually(page)
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     *@param error error msg
     */
    fun trackRequestFail(page: Any?, error: String?) {
        PageMonitorDelegate.trackRequestFailManually(page, error)
    }

    /**
     *手动调用接口
     *
     *@param page 页面唯一标识
     */
    fun stopTrack(page: Any?) {
        PageMonitorDelegate.stopTrackManually(page)
    }

    /**
     *手动调用接口，设置线程阶段数据的获取方法
     *
     *@param page 页面唯一标识
     *@param invoker 监听调用方法
     */
    fun setThreadStageInvoker(page: Any?, invoker: (() -> List<ThreadStage>)) {
        // The invoker is passed on and not called here.
        PageMonitorDelegate.setThreadStageInvokerManually(page, invoker)
    }

}
