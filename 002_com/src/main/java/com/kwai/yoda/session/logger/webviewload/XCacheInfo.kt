package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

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
}
