/*
 * Wraps the system CookieManager. It reads a url's cookies as one string, as pieces or as
 * key/value pairs, and writes a host's cookies with Domain, Path, expiry, HttpOnly and Secure
 * attributes built per cookie. When no CookieManager can be obtained, every call does nothing or
 * returns empty.
 */
package com.kwai.yoda.kernel.cookie

import android.webkit.CookieManager
import android.webkit.WebView
import com.kwai.yoda.kernel.helper.YodaSwitchHelper

/**
 * Writes and reads cookies through the system [CookieManager].
 */
class CookieManagerWrapper {
    /**
     * Looked up on every access. A failure of getInstance, such as no WebView being available,
     * gives null.
     */
    private val cookieManager: CookieManager?
        get() = try {
            CookieManager.getInstance()
        } catch (e: Throwable) {
            null
        }

    fun setAcceptThirdPartyCookies(webView: WebView, accept: Boolean) {
        cookieManager?.setAcceptThirdPartyCookies(webView, accept)
    }

    fun getAllCookieStr(url: String): String = cookieManager?.getCookie(url).orEmpty()

    fun getCookieStr(url: String): List<String> =
        getAllCookieStr(url).split(";").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Splits at the first '=', so "a=b=c" gives (a, b=c) and "flag" gives (flag, "").
     */
    fun getCookiePair(url: String): List<Pair<String, String>> =
        getCookieStr(url).map { it.substringBefore('=').trim() to it.substringAfter('=', "").trim() }

    fun removeAllCookies() {
        cookieManager?.removeAllCookies(null)
        cookieManager?.flush()
    }

    fun setHostCookies(host: String, cookies: List<CookieModel>) {
        val manager = cookieManager ?: return
        val secure = YodaCookie.isHttpsOnlyHost(host)
        // A switch decides whether the cookie url carries an https scheme; either way the Domain
        // attribute names the host.
        val url = if (YodaSwitchHelper.isCookieSetNeedProtocol()) "https://$host" else host
        cookies.forEach { cookie ->
            manager.setCookie(url, buildCookie(host, cookie, secure))
        }
        // Flushed once after every cookie is set, so they persist together.
        manager.flush()
    }

    private fun buildCookie(host: String, cookie: CookieModel, secure: Boolean): String {
        val sb = StringBuilder()
        sb.append(cookie.key).append('=').append(cookie.value.orEmpty())
        sb.append("; Domain=").append(host).append("; Path=/")
        when {
            // expire takes precedence over expireTime. An Expires at the epoch lies in the past,
            // so the web view deletes the cookie.
            cookie.expire -> sb.append("; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
            !cookie.expireTime.isNullOrEmpty() -> sb.append("; Expires=").append(cookie.expireTime)
        }
        if (cookie.httpOnly) sb.append("; HttpOnly")
        // Secure depends on the host being https-only, not on the cookie.
        if (secure) sb.append("; Secure")
        return sb.toString()
    }
}
