/*
 * Decides whether a URL carries script-injection text by lowercasing it, URL-decoding it up to
 * twice, and searching all three forms for any pattern in a remotely switched list. Three switch
 * values hold the shared state: a global on flag, the pattern list and a host config. Each is read
 * once in init and then replaced by observer callbacks. When the global flag is off, scanning
 * happens only if the config asks for it and the URL's host ends with an entry from the config's
 * extra hosts or from the cookie host lists; otherwise isXssUrl returns false without scanning.
 */
package com.kwai.yoda.secure.xss

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.kwitch.IKwaiSwitchValueChangeListener
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.yoda.kernel.cookie.YodaCookie
import com.kwai.yoda.util.YodaLogUtil
import java.net.URLDecoder
import java.util.Locale

/**
 * URL 参数 XSS 风险拦截
 */
object XssManager {

    private val TAG = "XssManager"
    /** [(true/false)]*/
    private val YODA_URL_XSS_FEATURE_OPEN = "yoda_url_xss_feature_open"

    /** [(List<String>)]*/
    private val YODA_URL_XSS_FEATURE_LIST = "yoda_url_xss_feature_list"
    /** [XSSWhiteHostConfig]*/
    private val YODA_URL_XSS_FEATURE_OPEN_IN_WHITE_HOST = "yoda_url_xss_feature_open_in_white_host"

    /**
     * Gson type token that lets the switch parse the list key as List<String>; both the initial
     * read and the list observer use it.
     */
    val switchType = object : TypeToken<List<String>>() {}.type
    /**
     * Used whenever the list switch yields null, both at startup and when an update clears it;
     * entries are matched as substrings of lowercased URLs.
     */
    val defaultListValue = listOf(
            "<script",
            "script>",
            "/script",
            "<svgonload",
            "<svg/onload",
            "<iframe/onload",
            "<iframeonload",
            "<body/onload",
            "<bodyonload",
            "<frameset/onload",
            "<framesetonload",
            "<img/src",
            "<imgsrc",
            "<img/onerror",
            "<imgonerror",
            "<input onfocus",
            "<input/onfocus",
            "autofocus/onfocus",
            "string.fromcharcode",
            "<svg",
            "javascript:",
            ":javascript",
            "eval("
    )

    //全局控制开关，若为 true，则使用 switchXssList 进行拦截，无论该 url 是否在 cookie 白名单列表中。
    private var switchXss: Boolean = false

    //风险字符串列表
    private var switchXssList: List<String>? = null

    //若 switchXss 为 false，该开关表示是否仅在 cookie 白名单列表中的 host 需要拦截
    private var switchXssWhiteHostConfig: XSSWhiteHostConfig? = null

    /**
     * If Azeroth2.switch is null, every ?. call is skipped: switchXss stays false, the list gets
     * the default and the host config stays null, so isXssUrl always returns false.
     */
    init {
        try {
            switchXss = Azeroth2.switch?.getBooleanValue(key = YODA_URL_XSS_FEATURE_OPEN, defaultValue = false)
                    ?: false

            switchXssList = Azeroth2.switch?.getValue(
                    key = YODA_URL_XSS_FEATURE_LIST,
                    type = switchType,
                    defaultValue = defaultListValue
            ) ?: defaultListValue

            val xssValueChangeListener = object : IKwaiSwitchValueChangeListener<Boolean> {
                override fun onChanged(key: String, value: Boolean?) {
                    switchXss = value ?: false
                }
            }
            val xssListValueChangeListener = object : IKwaiSwitchValueChangeListener<List<String>> {
                override fun onChanged(key: String, value: List<String>?) {
                    switchXssList = value ?: defaultListValue
                }
            }

            Azeroth2.switch?.addObserver(key = YODA_URL_XSS_FEATURE_OPEN, type = Boolean::class.java,
                    defaultValue = false, listener = xssValueChangeListener)
            Azeroth2.switch?.addObserver(key = YODA_URL_XSS_FEATURE_LIST, type = switchType,
                    defaultValue = null, listener = xssListValueChangeListener)

            // Unlike the other two reads, this one has no fallback after the call, so a null
            // switch leaves the config null, which isXssUrl treats as onlyCookieWhiteHost being
            // off.
            switchXssWhiteHostConfig = Azeroth2.switch?.getValue(
                    key = YODA_URL_XSS_FEATURE_OPEN_IN_WHITE_HOST,
                    type = XSSWhiteHostConfig::class.java,
                    defaultValue = XSSWhiteHostConfig()
            )

            // A null update is ignored, so the last non-null config stays in force; the flag and
            // list observers instead fall back to false and the default list.
            val switchWhiteHostXssListener = object : IKwaiSwitchValueChangeListener<XSSWhiteHostConfig> {
                override fun onChanged(key: String, it: XSSWhiteHostConfig?) {
                    it?.let {
                        switchXssWhiteHostConfig = it
                    }
                }
            }

            Azeroth2.switch?.addObserver(key = YODA_URL_XSS_FEATURE_OPEN_IN_WHITE_HOST,
                    type = XSSWhiteHostConfig::class.java,
                    defaultValue = XSSWhiteHostConfig(), listener = switchWhiteHostXssListener)
        } catch (e: Exception) {
            // An exception part way through leaves the fields assigned before it in place and the
            // later observers unregistered.
            YodaLogUtil.i(TAG, "XssManager init, exception: ${e.message}")
        }
    }

    fun isXssUrl(url: String?): Boolean {
        // Example: with the global flag off and onlyCookieWhiteHost null or false, this returns
        // false; only the flag, or onlyCookieWhiteHost == true, lets the check continue.
        if (!switchXss && switchXssWhiteHostConfig?.onlyCookieWhiteHost != true) {
            return false
        }
        // With the global flag off, the host gate must also pass; when the flag is on, hosts are
        // never consulted.
        if (!switchXss && switchXssWhiteHostConfig?.onlyCookieWhiteHost == true &&
                !isHostInWhiteList(url, switchXssWhiteHostConfig?.urlList)) {
            return false
        }

        return if (url.isNullOrEmpty()) {
            false
        } else {
            try {
                // 原始、一次解码、两次解码后的 url 均需检测
                val lowerUrl = url.toLowerCase(Locale.US)
                // Decoding twice catches double-encoded input: %253cscript decodes to %3cscript,
                // then to <script, which matches the "<script" pattern.
                val encodeUrl = decodeOrNull(lowerUrl)?.toLowerCase(Locale.US)
                val replaceBuffer = decodeOrNull(encodeUrl)?.toLowerCase(Locale.US)
                // Empty patterns are dropped because every string contains the empty string, which
                // would flag every URL.
                switchXssList?.filter {
                    it.isNotEmpty()
                }?.forEach {
                    if (lowerUrl.contains(it) ||
                            encodeUrl?.contains(it).nullAsFalse() ||
                            replaceBuffer?.contains(it).nullAsFalse()) {
                        return true
                    }
                }
            } catch (e: Exception) {
                YodaLogUtil.i(TAG, "isXssUrl, e: ${e.message}")
                // Any unexpected error ends up here and returns false.
                return false;
            }
            false
        }
    }

    /**
     * Returns null both for null input and when decoding throws, such as on a malformed % escape,
     * so the caller just skips that form.
     */
    private fun decodeOrNull(s: String?): String? {
        if (s == null) return null
        return try {
            URLDecoder.decode(s)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 判定当前 url 是否位于白名单中
     */
    private fun isHostInWhiteList(url: String?, urlList: List<String>?): Boolean {
        // Matching is by host suffix, so host a.b.com matches the entry b.com; extra hosts are
        // tried first, then cookie hosts, then degraded cookie hosts, returning on the first
        // match.
        try {
            val uri = Uri.parse(url)
            val host = uri.host

            urlList?.forEach {
                if (host?.endsWith(it) == true) {
                    return true
                }
            }
            YodaCookie.getCookieEnableHosts().forEach {
                if (host?.endsWith(it) == true) {
                    return true
                }
            }
            YodaCookie.getDegradeCookieEnableHosts()?.forEach {
                if (host?.endsWith(it) == true) {
                    return true
                }
            }
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "isHostInWhiteList, e: ${e.message}")
            return false;
        }
        return false
    }
}
