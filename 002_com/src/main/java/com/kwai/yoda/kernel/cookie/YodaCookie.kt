package com.kwai.yoda.kernel.cookie

import android.webkit.WebView
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.middleware.skywalker.bus.MessageBus
import com.kwai.middleware.skywalker.ext.equalsIgnoreCase
import com.kwai.middleware.skywalker.ext.filterRootDomainList
import com.kwai.middleware.skywalker.ext.getHost
import com.kwai.middleware.skywalker.ext.getRootDomainInList
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.middleware.skywalker.utils.TextUtils
import com.kwai.yoda.kernel.config.YodaCookieConfig
import com.kwai.yoda.kernel.debug.YodaLogcat
import com.kwai.yoda.kernel.helper.GsonHelper
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import com.smile.gifmaker.thread.AbstractElasticExecutor
import com.smile.gifmaker.thread.ElasticExecutorService
import io.reactivex.Observable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Wrapper for CookieManager
 */
object YodaCookie {
    private const val TAG = "YodaCookie"

    private var mConfig: YodaCookieConfig? = null

    private val mCookieManager: CookieManagerWrapper by lazy {
        CookieManagerWrapper()
    }
    private val executor: AbstractElasticExecutor = ElasticExecutorService.getElasticExecutor("yoda_cookie", 0)

    fun prepare() {
        // Reading the lazy property only forces the CookieManagerWrapper to be built ahead of
        // first use.
        mCookieManager
    }

    fun init(config: YodaCookieConfig?) {
        mConfig = config
        // This runs even when config is null, which sets a null blocker.
        cookieParamProcessor.setCookieBlocker(config?.cookieParamBlocker)
        // Each call reads the switch lists again and adds another pair of observers.
        initCookieSecureHostList()
    }

    /**
     * Interface for Kwitch, the public HTTPS-Only host list
     */
    private const val YODA_COOKIE_SECURE_HOST_WHITE_LIST = "yoda_cookie_secure_host_white_list"

    /**
     * Interface for Kwitch, the black HTTPS-Only host list, which can't set with secure
     */
    private const val YODA_COOKIE_SECURE_HOST_BLACK_LIST = "yoda_cookie_secure_host_black_list"

    // Hosts treated as HTTPS-only
    private var cookieSecureWhiteList: List<String>? = ArrayList()
    // Hosts never treated as HTTPS-only
    private var cookieSecureBlackList: List<String>? = ArrayList()

    /**
     * Return whether the host only support HTTPS
     */
    fun isHttpsOnlyHost(host: String): Boolean {
        // The black list is checked before the white list, so a host in both is not HTTPS-only,
        // and "*" in the black list turns HTTPS-only off for every host. Example: black ["a.com"],
        // white ["*"] gives false for "a.com" and true for "b.com". A null list, when no switch is
        // available, counts as no match.
        if (cookieSecureBlackList?.contains("*") == true) {
            return false
        } else if (cookieSecureBlackList?.contains(host) == true) {
            return false
        } else if (cookieSecureWhiteList?.contains("*") == true) {
            return true
        } else if (cookieSecureWhiteList?.contains(host) == true) {
            return true
        }
        return false
    }

    private fun initCookieSecureHostList() {
        val type = object : TypeToken<List<String>>() {}.type
        val defaultListValue = ArrayList<String>()
        // Both lists stay null if Azeroth2.switch is null. isHttpsOnlyHost then returns false for
        // every host.
        cookieSecureWhiteList = Azeroth2.switch?.getValue(
            null,
            YODA_COOKIE_SECURE_HOST_WHITE_LIST,
            type,
            defaultListValue
        )
        cookieSecureBlackList = Azeroth2.switch?.getValue(
            null,
            YODA_COOKIE_SECURE_HOST_BLACK_LIST,
            type,
            defaultListValue
        )

        // One listener serves both keys and picks the list by key. A null value resets that list
        // to empty rather than keeping the previous one.
        val idcListChangeListener = object : IKwaiSwitchValueChangeListener<List<String>> {
            override fun onChanged(key: String, value: List<String>?) {
                YodaLogcat.i(TAG, "idc white list onChanged, key:$key, value:$value")
                if (TextUtils.equals(key, YODA_COOKIE_SECURE_HOST_BLACK_LIST)) {
                    cookieSecureBlackList = value ?: defaultListValue
                } else if (TextUtils.equals(
                        key,
                        YODA_COOKIE_SECURE_HOST_WHITE_LIST
                    )
                ) {
                    cookieSecureWhiteList = value ?: defaultListValue
                }
            }
        }
        Azeroth2.switch?.addObserver(
            null,
            YODA_COOKIE_SECURE_HOST_WHITE_LIST,
            type,
            defaultListValue,
            idcListChangeListener
        )

        Azeroth2.switch?.addObserver(
            null,
            YODA_COOKIE_SECURE_HOST_BLACK_LIST,
            type,
            defaultListValue,
            idcListChangeListener
        )
    }

    /**
     * Provides the common and HttpOnly cookie values and the cookie blocker
     */
    var cookieParamProcessor: CookieParamProcessor = CookieParamProcessor()

    /**
     * The hosts that cookies may be set on
     */
    private val mCookieEnableHosts: CopyOnWriteArrayList<String> by lazy {
        CopyOnWriteArrayList<String>(mutableListOf())
    }

    fun updateCookieHosts(hosts: List<String>?) {
        val list = mutableListOf<String>().apply {
            if (!hosts.isNullOrEmpty()) {
                addAll(hosts)
            }
            val appCookieHosts = mConfig?.appCookieHosts
            if (appCookieHosts != null) {
                val appHosts = appCookieHosts.get()
                if (!appHosts.isNullOrEmpty()) {
                    addAll(appHosts)
                }
            }
        }

        // Hosts that drop out of the new list have their cookies expired, but only when the new
        // list is non-empty. An empty list keeps the old hosts' cookies, and readers fall back to
        // the degrade hosts.
        val filterHosts = filterRootDomainList(list)
        if (filterHosts.isNotEmpty()) {
            for (host in mCookieEnableHosts) {
                if (!filterHosts.contains(host)) {
                    // The clear runs on the executor. It expires the keys the processor holds when
                    // it runs, not when the host is removed.
                    clearHostCookie(host, true)
                }
            }
        }
        // clear and addAll are two separate steps. A reader between them sees an empty list and
        // gets the degrade hosts.
        mCookieEnableHosts.clear()
        mCookieEnableHosts.addAll(filterHosts)

        // Posted after the list is replaced, so subscribers see the new hosts.
        notifyCookieEnableHostUpdated()
    }

    private fun notifyCookieEnableHostUpdated() {
        val message = CookieEnableHostUpdatedEvent()
        MessageBus.post(message)
    }

    /**
     * Determine if the host of the input URL is in the cookie enabled hosts.
     */
    fun isUrlCookieEnable(url: String?): Boolean {
        // No IDC info is passed, so only the URL's own host is matched.
        val cookieHost = getCookieHost(url, null)
        return cookieHost?.isNotEmpty() == true
    }

    /**
     * Get the root domain among the cookie enabled hosts that the cookies of the load URL are set on.
     * If the IDC Replace is turned on, the real load host is matched first.
     */
    fun getCookieHost(url: String?, idcLoadInfo: IDCLoadInfo?): String? {
        // A null or empty URL gives null, so isUrlCookieEnable is false and getCookieAndSetToUrl
        // writes nothing.
        if (url.isNullOrEmpty()) {
           return null
        }
        // With IDC replace, the real load host is matched against the enabled hosts first. If only
        // the URL host matches, realLoadHost itself is returned instead of a root domain, so
        // cookies go to the host actually loaded.
        if (idcLoadInfo?.isReplace.nullAsFalse()) {
            val cookieHost =
                getRootDomainInList(
                    idcLoadInfo?.realLoadHost,
                    getCookieEnableHosts()
                )
            // Match the real load host first
            if (!cookieHost.isNullOrEmpty()) {
                return cookieHost
            }
            // If the list does not contain Host, determine if the host in the list is included.
            val host = getHost(url)
            if (host.isEmpty()) {
                return null
            }
            val newHost = getRootDomainInList(
                host,
                getCookieEnableHosts()
            )
            if (!newHost.isNullOrEmpty()) {
                return idcLoadInfo?.realLoadHost
            }
        }

        // No IDC is replaced or the real load host list is not matched with the list,
        // and the host judgment is made.
        val host = getHost(url)
        if (host.isEmpty()) {
            return null
        }
        return getRootDomainInList(
            host,
            getCookieEnableHosts()
        )
    }

    fun getCookieEnableHosts(): List<String> {
        // Returns a copy, so callers never mutate the shared list.
        return if (mCookieEnableHosts.isEmpty()) {
            // 黄金链接白名单为空时, 使用降级配置
            getDegradeCookieEnableHosts() ?: mutableListOf()
        } else {
            mCookieEnableHosts.toList()
        }
    }

    /**
     * 降级使用的白名单
     */
    fun getDegradeCookieEnableHosts(): List<String>? {
        return mConfig?.degradeCookieHosts
    }

    fun getCommonCookie(): Map<String, String> {
        return cookieParamProcessor.getCommonCookie()
    }

    fun getHttpOnlyCookie(): Map<String, String> {
        return cookieParamProcessor.getHttpOnlyCookie()
    }

    fun notifyUpdateCookie() {
        MessageBus.post(UpdateCookieEvent())
    }

    fun registerUpdateCookieEvent(): Observable<UpdateCookieEvent> {
        return MessageBus.toObservable(UpdateCookieEvent::class.java)
    }

    fun setAcceptThirdPartyCookie(webView: WebView) {
        mCookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Remove all cookies.
     */
    fun removeAllCookies() {
        YodaLogcat.i("yoda removeAllCookies start")
        innerRemoveAllCookie()
        YodaLogcat.i("yoda removeAllCookies finish")
    }

    /**
     * 获取最新的 Cookie 并设置到域名上, 需要通过当前加载的Url来获取主域
     */
    fun getCookieAndSetToUrl(url: String?, async: Boolean = false): CookieSetResult {
        val cookieHost = getCookieHost(url, null)
        // A URL outside the enabled hosts gets an empty result and no cookie is written.
        return if (cookieHost.isNullOrEmpty()) {
            CookieSetResult(
                emptyMap(),
                emptyMap()
            )
        } else {
            getCookieAndSetToHost(cookieHost, async)
        }
    }

    /**
     * 刷新Cookie并且将Cookie设置到主域上
     * @param host Cookie 根域名
     *
     * @return An `object` of class `CookieSetResult' you want to get.
     */
    fun getCookieAndSetToHost(host: String?, async: Boolean = false): CookieSetResult {
        // A null host is allowed here and skipped in the loop.
        return getCookieAndSetToHost(listOf(host), async)
    }

    /**
     * 刷新Cookie并且设置到根域名上
     * @param host Cookie 根域名
     *
     * @return An `object` of class `CookieSetResult' you want to get.
     */
    fun getCookieAndSetToHost(host: Collection<String?>, async: Boolean = false): CookieSetResult {
        // In async mode the cookies are written later, so the caller always gets empty maps, not
        // the values that will be set.
        return if (async) {
            executor.execute {
                innerGetCookieAndSetToHost(host)
            }
            CookieSetResult(
                emptyMap(),
                emptyMap()
            )
        } else {
            innerGetCookieAndSetToHost(host)
        }
    }

    /**
     * Get the latest cookies from the cookie processor and set them to
     * the root domain names
     *
     * @param hosts The list of root domain names set.
     */
    internal fun innerGetCookieAndSetToHost(hosts: Collection<String?>): CookieSetResult {
        // 读取存在Cookie仓库的KEY-VALUE值
        val commonCookie = cookieParamProcessor.getCommonCookie()
        val httpOnlyCookie = cookieParamProcessor.getHttpOnlyCookie()

        // Common cookies come first in the combined list, then HttpOnly ones.
        val commonCookieParams = getCookieParams(commonCookie, false, false)
        val httpOnlyCookieParams = getCookieParams(httpOnlyCookie, true, false)

        YodaLogcat.i(
            "innerGetCookieAndSetToHost, urls:${GsonHelper.toJson(hosts)}, " +
                "commonCookieParams count:${commonCookieParams.size},   httpOnlyCookieParams count:${httpOnlyCookieParams.size}"
        )

        val cookieParams = mutableListOf<CookieModel>().apply {
            addAll(commonCookieParams)
            addAll(httpOnlyCookieParams)
        }

        // 将Cookie设置到根域名上
        for (host in hosts) {
            if (!host.isNullOrEmpty()) {
                // Cookie 设置到主域上
                innerSetHostCookie(host, cookieParams)
            }
        }
        // Returns the maps that were read even if every host was null or empty and nothing was
        // written.
        return CookieSetResult(commonCookie, httpOnlyCookie)
    }

    /**
     * 清除根域名下的Cookie
     * @param host The root domain names set.
     */
    fun clearHostCookie(host: String, async: Boolean = false) {
        clearHostCookie(listOf(host), async)
    }

    /**
     * 清除主域名下的Cookie
     * @param hosts The root domain names set.
     */
    fun clearHostCookie(hosts: Collection<String>, async: Boolean = false) {
        if (async) {
            executor.execute {
                innerClearHostCookie(hosts)
            }
        } else {
            innerClearHostCookie(hosts)
        }
    }

    /**
     * Clear the host's Cookie
     */
    internal fun innerClearHostCookie(
        hosts: Collection<String>
    ) {
        // 读取存在Cookie仓库的KEY-VALUE值
        val commonCookie = cookieParamProcessor.getCommonCookie()
        val httpOnlyCookie = cookieParamProcessor.getHttpOnlyCookie()

        // Clearing rewrites only the keys the processor currently holds, marked to expire. Other
        // cookies on the host are untouched.
        val commonCookieParams =
            getCookieParams(commonCookie, false, forceExpire = true)
        val httpOnlyCookieParams =
            getCookieParams(httpOnlyCookie, true, forceExpire = true)

        YodaLogcat.i(
            "innerClearHostCookie, hosts:${GsonHelper.toJson(hosts)}, " +
                "commonCookieParams count:${commonCookieParams.size},   httpOnlyCookieParams count:${httpOnlyCookieParams.size}"
        )

        val cookieParams = mutableListOf<CookieModel>().apply {
            addAll(commonCookieParams)
            addAll(httpOnlyCookieParams)
        }

        // 将Cookie设置到根域名上
        for (host in hosts) {
            if (host.isNotEmpty()) {
                // Cookie 设置到主域上
                innerSetHostCookie(host, cookieParams)
            }
        }
    }

    /**
     * WriteCookie to the specified domain name
     * @param host Target domain
     * @param cookieMap The `key` and `value` which want to set cookie.
     * @param httpOnly　HttpOnly
     * @param async　Whether it is asynchronous operation
     */
    fun setCookies(
        host: String,
        cookieMap: Map<String, String>,
        httpOnly: Boolean = false,
        async: Boolean = false
    ) {
        val cookieParams =
            getCookieParams(cookieMap, httpOnly, forceExpire = false)
        YodaLogcat.i(
            "setCookies, async:$async , host:$host,  cookieParams count:${cookieParams.size}"
        )
        setCookies(host, cookieParams, async)
    }

    /**
     * Write Cookie Param to specified domain name
     * @param host Specified domain name
     * @param cookieParams A list of Cookie params.
     * @param async　Whether it is asynchronous operation
     */
    fun setCookies(
        host: String,
        cookieParams: List<CookieModel>,
        async: Boolean = false
    ) {
        if (async) {
            executor.execute {
                innerSetHostCookie(host, cookieParams)
            }
            CookieSetResult(
                emptyMap(),
                emptyMap()
            )
        } else {
            innerSetHostCookie(host, cookieParams)
        }
    }

    /**
     * Expire the given cookies on the specified domain name
     * @param host Specified domain name
     * @param cookieMap The cookies to clear
     * @param httpOnly　Whether to set httpOnly
     * @param async　Whether it is asynchronous operation
     */
    fun removeCookies(
        host: String,
        cookieMap: Map<String, String>,
        httpOnly: Boolean = false,
        async: Boolean = false
    ) {
        // Removal is a write of the same keys marked to expire, sent through the normal set path.
        val cookieParams = getCookieParams(cookieMap, httpOnly, forceExpire = true)
        YodaLogcat.i(
            "removeCookies, async:$async , host:$host, cookieParams count:${cookieParams.size}"
        )
        setCookies(host, cookieParams, async)
    }

    /**
     * An empty URL returns "" without asking the cookie manager.
     */
    fun getAllCookieStr(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        return mCookieManager.getAllCookieStr(url)
    }

    fun getCookieStr(url: String?): List<String> {
        if (url.isNullOrEmpty()) {
            return emptyList()
        }
        return mCookieManager.getCookieStr(url)
    }

    fun getCookiePair(url: String?): List<Pair<String, String>> {
        if (url.isNullOrEmpty()) {
            return emptyList()
        }
        return mCookieManager.getCookiePair(url)
    }

    /**
     *  Cookie params
     *  - key: cookie key, entries with an empty key are skipped
     *  - value: cookie value, `null` is written as `""`
     *  - httpOnly: true is httpOnly，false is non-httpOnly
     *  - forceExpire: whether all the cookies should expire
     */
    fun getCookieParams(
        cookieMap: Map<String, String>,
        httpOnly: Boolean,
        forceExpire: Boolean
    ): List<CookieModel> {
        val result = mutableListOf<CookieModel>()
        cookieMap.forEach { (key, value) ->
            val cookieValue = value ?: ""
            // An empty key yields no cookie, so the result may hold fewer entries than the map.
            if (key.isNotEmpty()) {
                result.add(CookieModel(key, cookieValue, httpOnly, shouldExpire(key, forceExpire)))
            }
        }
        return result
    }

    /**
     *  - CookieModel params
     *  - key: cookie key
     *  - value: cookie value
     *  - httpOnly: true is httpOnly，false is non-httpOnly
     *  - forceExpire: whether the cookie should expire
     */
    fun getCookieParam(
        key: String,
        value: String,
        httpOnly: Boolean,
        forceExpire: Boolean
    ): CookieModel {
        return CookieModel(key, value, httpOnly, shouldExpire(key, forceExpire))
    }

    fun getCookieParam(
        key: String,
        value: String,
        httpOnly: Boolean,
        expireTime: String
    ): CookieModel {
        return CookieModel(key, value, httpOnly, expireTime)
    }

    private fun innerRemoveAllCookie() {
        mCookieManager.removeAllCookies()
    }

    /**
     * Write a Cookie into the target domain name based on the Cookie List
     */
    @Suppress("MaxLineLength")
    internal fun innerSetHostCookie(
        host: String,
        cookieParams: List<CookieModel>
    ) {
        // An empty list returns before the cookie manager is touched.
        if (cookieParams.isEmpty()) {
            return
        }
        mCookieManager.setHostCookies(host, cookieParams)
    }

    // Location cookies expire unless the config enables writing them
    private fun shouldExpire(cookieKey: String?, forceExpire: Boolean = false): Boolean {
        // forceExpire overrides the location settings, so clearing always expires lat, lon and ll.
        if (forceExpire) {
            return true
        }
        return when {
            // Keys match case-insensitively, so "LAT" counts too. lat and lon expire unless
            // enableSetLocationToCookie is true, and a missing config or flag counts as false.
            equalsIgnoreCase(cookieKey, "lat") || equalsIgnoreCase(cookieKey, "lon") -> {
                !mConfig?.enableSetLocationToCookie?.get().nullAsFalse()
            }
            // ll has its own flag, separate from lat and lon.
            equalsIgnoreCase(cookieKey, "ll") -> {
                !mConfig?.enableSetLLToCookie?.get().nullAsFalse()
            }
            else -> false
        }
    }
}
