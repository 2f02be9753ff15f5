/*
 * Fixed once built: a Builder collects settings through chained setters, and build() copies each
 * one into a val, so later Builder changes don't reach configs already built. Unset values give
 * offline packages on, a cold-start request on, a request interval of DEFAULT_REQUEST_INTERVAL,
 * and no cookie hosts, bridge rules, class method provider or cold-start info.
 */
package com.kwai.yoda

import com.kwai.middleware.skywalker.function.Supplier
import com.kwai.yoda.helper.NewClassMethodProvider
import com.kwai.yoda.session.logger.webviewload.AppColdStartInfo

/**
 * Setup of the web container: the hosts that get cookies and the bridge host rules, and how
 * offline packages are asked for (whether at all, at cold start, and how often at least apart).
 */
class YodaInitConfig private constructor(builder: Builder) {
    val requestConfigTimeInterval: Long = builder.requestConfigTimeInterval
    val isColdStartRequest: Boolean = builder.coldStartRequest
    val cookieHosts: Supplier<List<String>>? = builder.cookieHosts
    val bridgeHostRules: Supplier<Map<String, List<String>>>? = builder.bridgeHostRules
    /**
     * JvmField exposes it to Java callers as a plain field.
     */
    @JvmField
    val mNewClassMethodProvider: NewClassMethodProvider? = builder.newClassMethodProvider
    val appColdStartInfo: AppColdStartInfo? = builder.appColdStartInfo
    /**
     * Private, and read only through enableOfflinePackage().
     */
    private val offlinePackageEnabled: Boolean = builder.enableOfflinePackage

    fun enableOfflinePackage(): Boolean = offlinePackageEnabled

    class Builder {
        /**
         * Internal, so only this module's code, such as the constructor above, reads the Builder's
         * fields.
         */
        internal var requestConfigTimeInterval: Long = DEFAULT_REQUEST_INTERVAL
        internal var coldStartRequest: Boolean = true
        internal var enableOfflinePackage: Boolean = true
        internal var cookieHosts: Supplier<List<String>>? = null
        internal var bridgeHostRules: Supplier<Map<String, List<String>>>? = null
        internal var newClassMethodProvider: NewClassMethodProvider? = null
        internal var appColdStartInfo: AppColdStartInfo? = null

        /**
         * Each setter returns the Builder through apply, so calls chain, as in
         * Builder().setColdStartRequest(false).build().
         */
        fun setRequestConfigTimeInterval(interval: Long) = apply { requestConfigTimeInterval = interval }

        fun setColdStartRequest(request: Boolean) = apply { coldStartRequest = request }

        fun setEnableOfflinePackage(enable: Boolean) = apply { enableOfflinePackage = enable }

        /** Hosts (root domains) whose pages get the app's cookies. */
        fun setCookieHosts(hosts: Supplier<List<String>>) = apply { cookieHosts = hosts }

        /** Per root domain, the rules ("namespace.command" regexes, ".*" = all) of bridges its pages may call. */
        fun setBridgeHostRules(rules: Supplier<Map<String, List<String>>>) = apply { bridgeHostRules = rules }

        fun build(): YodaInitConfig = YodaInitConfig(this)
    }

    companion object {
        const val DEFAULT_REQUEST_INTERVAL = 60 * 1000L
    }
}
