/*
 * Callbacks for a native page's lifecycle and received config, keyed by nativePageKey; each has an
 * empty default, so implementers override only what they need.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.nativepage

import com.kwai.performance.fluency.page.monitor.hybrid.model.HybridConfig

/**
 * 监听业务接入方页面的生命周期
 */
interface NativePageEventListener {
    /**
     * 页面创建回调
     */
    fun onPageCreate(nativePageKey:String){}

    /**
     * 页面销毁回调
     */
    fun onPageDestroy(nativePageKey:String){}

    fun onPageFinishDraw(nativePageKey:String){}

    fun onConfigReceive(nativePageKey:String,hybridConfig: HybridConfig){}
}
