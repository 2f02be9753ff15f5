/*
 * Looks up hybrid page configuration and forwards page monitoring events to PageMonitorDelegate. A
 * native page object (Activity or Fragment) is turned into a string key by getFinalPageKey, and
 * that key either selects an entry in hybridViewConfig or names the page to the delegate. H5
 * events are keyed by their pattern URL instead. Every method does nothing, or returns null, when
 * the key or URL is null, so a page without a key is neither configured nor tracked.
 */
package com.kwai.performance.fluency.page.monitor.hybrid

import com.kwai.performance.fluency.page.monitor.hybrid.model.H5Config
import com.kwai.performance.fluency.page.monitor.hybrid.model.HybridConfig
import com.kwai.performance.fluency.page.monitor.hybrid.model.KwConfig
import com.kwai.performance.fluency.page.monitor.hybrid.nativepage.NativePageEventListener
import com.kwai.performance.fluency.page.monitor.hybrid.nativepage.PageMonitorDelegate
import com.kwai.performance.fluency.page.monitor.hybrid.uitls.getFinalPageKey
import com.kwai.performance.fluency.page.monitor.hybrid.uitls.getPageKey
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理混合栈页面配置信息
 */
internal object HybridPageManager {

    /**
     * Configs keyed by page key. They are read here but never written in this object, so every
     * lookup returns null until the map is filled from outside.
     */
    internal var hybridViewConfig:MutableMap<String,HybridConfig> = mutableMapOf()

    internal var pageAndKeyMap:ConcurrentHashMap<String,String> = ConcurrentHashMap()

    /**
     * @param page ActivityContext
     */
    fun getPageConfig(page:Any?) : HybridConfig? {
        // A null page, or one without a final key, yields null rather than a default config.
        val key = page.getFinalPageKey()
        return key?.let { hybridViewConfig[it] }
    }

    /**
     * 获取
     */
    fun getH5Config():List<H5Config>?{
        // All H5 configs sit under the one fixed key YodaContainerPage, whatever page is asking.
        val config = hybridViewConfig["YodaContainerPage"]
        return config?.h5Config
    }

    /**
     * @param page ActivityContext
     */
    fun getKwAppConfig(page:Any?): List<KwConfig>? {
        // Uses getPageKey, unlike the other page methods here, which use getFinalPageKey.
        val key = page.getPageKey()
        return key?.let { hybridViewConfig[it]?.kwAppConfig }
    }


    /**
     * @param page ActivityContext
     */
    fun trackRequestFinish(page:Any?){
        page.getFinalPageKey()?.let {
            PageMonitorDelegate.trackRequestFinishFromHybridPage(it)
        }
    }


    /**
     * @param page ActivityContext
     */
    fun trackRequestFail(page:Any?,error:String?){
        page.getFinalPageKey()?.let {
            PageMonitorDelegate.trackRequestFailFromHybridPage(it,error)
        }
    }


    /**
     * @param page ActivityContext
     */
    fun trackFinishDraw(page:Any?){
        page.getFinalPageKey()?.let {
            PageMonitorDelegate.trackFinishDrawFromHybridPage(it)
        }
    }



    /**
     * @param page
     * Activity或者Fragment
     */
    fun stopTrack(page:Any?){
        page.getFinalPageKey()?.let {
            PageMonitorDelegate.stopTrack(it)
        }
    }

    /**
     * h5页面完成绘制
     */
    fun trackFinishDrawFromH5(patternUrl:String?){
        patternUrl?.let {
            PageMonitorDelegate.trackFinishDrawFromH5(it)
        }
    }

    /**
     * h5页面请求失败
     */
    fun trackFailFromH5(patternUrl:String?,reason:String?){
        patternUrl?.let {
            PageMonitorDelegate.trackFailFromH5(it,reason)
        }
    }

    /**
     * h5页面取消加载
     */
    fun trackCancelFromH5(patternUrl: String?,reason:String?){
        patternUrl?.let {
            PageMonitorDelegate.trackCancelFromH5(it,reason)
        }
    }

    /**
     * Overload chosen by static type. A String? argument, including a null literal, lands here and
     * stops H5 tracking by pattern URL. A value typed Any? goes to the other stopTrack, which
     * stops native tracking by page key.
     */
    fun stopTrack(patternUrl: String?){
        patternUrl?.let {
            PageMonitorDelegate.stopTrackFromH5(it)
        }
    }

    /**
     * 监听页面事件
     */
    fun registerNativeEventListener(page:Any?, listener: NativePageEventListener){
        // Listeners are stored under the page key, so removal through
        // unrRegisterNativeEventListener needs a page that resolves to the same key.
        page.getFinalPageKey()?.let {
            PageMonitorDelegate.registerNativePageEventListener(it,listener)
        }
    }

    /**
     * 取消监听页面事件
     */
    fun unrRegisterNativeEventListener(page:Any?,listener: NativePageEventListener){
        page.getFinalPageKey()?.let {
            PageMonitorDelegate.unRegisterNativePageEventListener(it,listener)
        }
    }
}
