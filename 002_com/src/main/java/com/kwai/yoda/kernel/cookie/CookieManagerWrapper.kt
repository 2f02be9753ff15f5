package com.kwai.yoda.kernel.cookie

import android.webkit.CookieManager
import android.webkit.WebView
import com.kwai.yoda.kernel.helper.YodaSwitchHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * Writes and reads cookies through the system [CookieManager].
 */
class CookieManagerWrapper {
    private val cookieManager: CookieManager? by lazy {
        try {
            CookieManager.getInstance()
        } catch (e: Throwable) {
            null
        }
    }

    /** The cookie text last written per host and key, so an unchanged cookie is not written again. */
    private val writtenCookies = ConcurrentHashMap<String, String>()

    fun setAcceptThirdPartyCookies(webView: WebView, accept: Boolean) {
        cookieManager?.setAcceptThirdPartyCookies(webView, accept)
    }

    fun getAllCookieStr(url: String): String = cookieManager?.getCookie(url).orEmpty()

    fun getCookieStr(url: String): List<String> =
        getAllCookieStr(url).split(";").map { it.trim() }.filter { it.isNotEmpty() }

    fun getCookiePair(url: String): List<Pair<String, String>> =
        getCookieStr(url).map { it.substringBefore('=').trim() to it.substringAfter('=', "").trim() }

    fun removeAllCookies() {
        writtenCookies.clear()
        cookieManager?.removeAllCookies(null)
        cookieManager?.flush()
    }

    fun setHostCookies(host: String, cookies: List<CookieModel>) {
        val manager = cookieManager ?: return
        val secure = YodaCookie.isHttpsOnlyHost(host)
        val url = if (YodaSwitchHelper.isCookieSetNeedProtocol()) "https://$host" else host
        cookies.forEach { cookie ->
            val text = buildCookie(host, cookie, secure)
            val cacheKey = "$host|${cookie.key}"
            if (YodaSwitchHelper.isCookieHashEnable() && !cookie.expire && writtenCookies[cacheKey] == text) {
                return@forEach
            }
            writtenCookies[cacheKey] = text
            manager.setCookie(url, text)
        }
        manager.flush()
    }

    private fun buildCookie(host: String, cookie: CookieModel, secure: Boolean): String {
        val sb = StringBuilder()
        sb.append(cookie.key).append('=').append(cookie.value.orEmpty())
        sb.append("; Domain=").append(host).append("; Path=/")
        when {
            cookie.expire -> sb.append("; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
            !cookie.expireTime.isNullOrEmpty() -> sb.append("; Expires=").append(cookie.expireTime)
        }
        if (cookie.httpOnly) sb.append("; HttpOnly")
        if (secure) sb.append("; Secure")
        return sb.toString()
    }
}
