/*
 * Lists the cookie keys pages rely on. nativeMiss reports a key as missing only when it is empty
 * in both the app's common cookies and its HttpOnly cookies.
 */
package com.kwai.yoda.cookie

import com.kwai.yoda.kernel.cookie.YodaCookie

/**
 * Cookie keys a page cannot work without; a page whose cookies lack one of them is logged.
 */
object CookieParamsHelper {
    @JvmField
    val IMPORTANT_KEYS: List<String> = listOf("kpn", "kpf", "userId", "did", "c", "ver", "appver", "sys", "mod")

    /** Whether the app has no value for a cookie key (so pages cannot get it). */
    @JvmStatic
    fun nativeMiss(key: String): Boolean =
        YodaCookie.getCommonCookie()[key].isNullOrEmpty() && YodaCookie.getHttpOnlyCookie()[key].isNullOrEmpty()
}
