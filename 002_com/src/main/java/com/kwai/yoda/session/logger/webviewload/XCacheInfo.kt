/*
 * Gson-serialized record of how a page's cache was prepared: hosts connected ahead, resources
 * waiting for or done with memory injection, and kernel support. Each prepare method fills its
 * derived fields from the kernel helpers or from the host list at the moment it is called. Calling
 * a method later therefore records a later state.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName
import com.kwai.yoda.cache.KsBlinkMemoryHelper
import com.kuaishou.webkit.extension.KsWebView
import com.kwai.yoda.session.logger.SessionLogger

/**
 * What the page's cache preparation did: hosts pre-connected, resources waiting for or done
 * with memory injection, and whether the kernel supports it.
 */
class XCacheInfo {
    @SerializedName("prepare_connect_host_list")
    var prepareConnectHostList: MutableList<String>? = null

    @SerializedName("wait_inject_blink_list")
    var waitInjectBlinkList: MutableList<String>? = null

    @SerializedName("blink_support")
    var blinkSupport: Boolean? = null

    @SerializedName("injected_resource_urls")
    var injectedResourceUrls: MutableList<String>? = null

    @SerializedName("code_cache_support")
    var codeCacheSupport: Boolean? = null

    @SerializedName("pre_connect_host_count")
    var preConnectHostCount: Int? = null

    /** Notes whether the kernel takes memory injection, and the resources injected so far. */
    fun prepareBlinkInfo(logger: SessionLogger) {
        // Support here means an injector exists. The injected url list is copied into a new
        // mutable list on each call.
        blinkSupport = KsBlinkMemoryHelper.getMemoryInjector() != null
        injectedResourceUrls = KsBlinkMemoryHelper.getBlinkInjectedUrls().toMutableList()
    }

    /** Notes whether code cache can be made for the page's scripts. */
    fun prepareCodeCacheInfo(logger: SessionLogger) {
        codeCacheSupport = KsWebView.isCompileJsAndGenCodeCacheSupported()
    }

    /** Notes how many hosts were connected ahead. */
    fun preparePreConnectInfo(logger: SessionLogger) {
        // The size is read at call time and a null list counts as 0, so this must run after the
        // host list is set.
        preConnectHostCount = prepareConnectHostList?.size ?: 0
    }
}
