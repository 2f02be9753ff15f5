/*
 * A process-wide singleton, made lazily by get(), that sets up the web container once. init stamps
 * start and end times in initSDKInfo and builds the kernel config from the app's cookie hosts and
 * bridge host rules. It then calls the bridge handler's default registration and
 * YodaExtBridge.init, and builds the offline package handler when enabled. Web views report their
 * creation through onWebViewCreated, which ends the cold-start flag.
 */
package com.kwai.yoda

import android.content.Context
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.yoda.ext.YodaExtBridge
import com.kwai.yoda.api.YodaApi
import com.kwai.yoda.bridge.YodaBridgeHandler
import com.kwai.yoda.event.WebViewEventCommunication
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.kernel.bridge.YodaBridgeConfig
import com.kwai.yoda.kernel.config.YodaConfig
import com.kwai.yoda.kernel.config.YodaCookieConfig
import com.kwai.yoda.kernel.cookie.YodaCookie
import com.kwai.yoda.offline.OfflinePackageHandler
import com.kwai.yoda.offline.OfflinePackageHandlerBuilder
import com.kwai.yoda.offline.OfflinePackageHandlerListener
import com.kwai.yoda.store.YodaStorage
import com.kwai.yoda.util.YodaLogUtil

/**
 * The web container: init sets up the kernel (cookies, bridge host rules), the bridge
 * functions every page gets, and the offline packages.
 */
class Yoda private constructor() {
    var config: YodaInitConfig? = null
        private set

    val yodaBridgeHandler: YodaBridgeHandler = YodaBridgeHandler()

    /**
     * Made on first use, not when the container is built.
     */
    val yodaStorage: YodaStorage by lazy { YodaStorage() }

    val initSDKInfo = InitSDKInfo()

    val yodaApi: YodaApi by lazy { YodaApi() }

    /**
     * Stays null unless init ran with offline packages enabled.
     */
    var offlinePackageHandler: OfflinePackageHandler? = null
        private set

    /** When offline packages were last asked for (ms). */
    @Volatile
    var lastRequestTimestamp: Long = 0L
        private set

    /** True until the first web view is created. */
    @Volatile
    var isFirstCreateWebView: Boolean = true
        private set

    /** Whether the page being opened is the first of this process. */
    val isColdStart: Boolean
        get() = isFirstCreateWebView

    val isDebugMode: Boolean
        get() = Azeroth2.isDebug

    var hasInit = false
        private set

    /**
     * Only prepares the kernel and cookies and does not set hasInit, so init still runs in full
     * afterwards.
     */
    @Synchronized
    fun minimumInit(context: Context?) {
        YodaV2.minimumInit()
        YodaCookie.prepare()
    }

    @Synchronized
    fun init(config: YodaInitConfig) {
        // A second init, with any config, is ignored and the first config stays.
        if (hasInit) {
            return
        }
        this.config = config
        initSDKInfo.getHyInitInfo().hyInitStart = System.currentTimeMillis()
        val cookieConfig = YodaCookieConfig().apply { appCookieHosts = config.cookieHosts }
        val bridgeConfig = YodaBridgeConfig().apply {
            config.bridgeHostRules?.let { setAppBridgeHostRules(it) }
        }
        YodaV2.init(YodaConfig(cookieConfig, bridgeConfig))
        YodaCookie.updateCookieHosts(null)
        YodaV2.bridgeHolder.updateHostRules(null)
        yodaBridgeHandler.registerDefaultFunctions()
        YodaExtBridge.init()
        if (config.enableOfflinePackage()) {
            offlinePackageHandler = OfflinePackageHandlerBuilder().build(config).also {
                // Each time the handler starts a server request, lastRequestTimestamp is stamped.
                it.addListener(object : OfflinePackageHandlerListener {
                    override fun onStartRequestNetInfo() {
                        lastRequestTimestamp = System.currentTimeMillis()
                    }
                })
            }
        }
        WebViewEventCommunication.getInstance()
        // Set only after every step above has returned, so an exception leaves hasInit false and a
        // later init runs again.
        hasInit = true
        initSDKInfo.getHyInitInfo().hyInitEnd = System.currentTimeMillis()
        YodaLogUtil.i(TAG, "Yoda init finish.")
    }

    /** Told by each new web view. */
    internal fun onWebViewCreated() {
        isFirstCreateWebView = false
    }

    companion object {
        private const val TAG = "Yoda"
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls of get() still make
         * one instance.
         */
        private val INSTANCE by lazy { Yoda() }

        @JvmStatic
        fun get(): Yoda = INSTANCE
    }
}
