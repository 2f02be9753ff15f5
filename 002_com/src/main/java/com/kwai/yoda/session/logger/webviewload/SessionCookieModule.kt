/*
 * Compares the cookies visible for a page URL against the cookies recorded when the page was
 * entered, and writes the resulting key sets into a SessionPageInfoModule. Set cookieSetResult
 * before calling getCookieInfo. If it is left null, the entry keys stay null and no key counts as
 * modified.
 */
package com.kwai.yoda.session.logger.webviewload

import android.net.Uri
import com.kwai.yoda.cookie.CookieParamsHelper
import com.kwai.yoda.kernel.cookie.CookieSetResult
import com.kwai.yoda.kernel.cookie.YodaCookie
import com.kwai.yoda.util.YodaLogUtil

class SessionCookieModule {

    var cookieSetResult: CookieSetResult? = null

    fun getCookieInfo(sessionPageInfoModule: SessionPageInfoModule, url: String?) {
        val pairMutableList = YodaCookie.getCookiePair(url)
        val cookieMap = hashMapOf<String, String>()
        val gapSet = hashSetOf<String>()
        val dupSet = hashSetOf<String>()
        val modifySet = hashSetOf<String>()

        // A copy of the important keys. Every key seen in the URL's cookies is removed, so what
        // remains are the important keys absent from the page.
        val importantList = mutableListOf<String>().apply { addAll(CookieParamsHelper.IMPORTANT_KEYS) }

        pairMutableList.forEach { pair ->
            importantList.remove(pair.first)
            // For a repeated key, cookieMap keeps the first value. A later equal value marks the
            // key as a duplicate, and a different one marks a gap: a=1,a=1 goes to dupSet, while
            // a=1,a=2 goes to gapSet.
            if (cookieMap.containsKey(pair.first)) {
                if (pair.second == cookieMap[pair.first]) {
                    dupSet.add(pair.first)
                } else {
                    gapSet.add(pair.first)
                }
            } else {
                cookieMap[pair.first] = pair.second
            }
            if (hasDifferentCookie(cookieSetResult, pair.first, pair.second)) {
                modifySet.add(pair.first)
            }
        }
        sessionPageInfoModule.cookieEntryKeys = cookieSetResult?.run {
            mutableSetOf<String>().apply { addAll(commonCookies.keys); addAll(httpOnlyCookies.keys) }
        }
        sessionPageInfoModule.cookieNativeMiss = mutableListOf<String>().apply {
            CookieParamsHelper.IMPORTANT_KEYS.forEach { k -> if (CookieParamsHelper.nativeMiss(k)) add(k) }
        }
        sessionPageInfoModule.cookieImportantMiss = importantList
        sessionPageInfoModule.cookieGapKeys = gapSet
        sessionPageInfoModule.cookieDupKeys = dupSet
        sessionPageInfoModule.cookieModifiedKeys = modifySet
    }

    private fun hasDifferentCookie(
        entrySetCookies: CookieSetResult?,
        key: String,
        value: String
    ): Boolean {
        if (entrySetCookies == null) {
            return false
        }
        // Uri.decode leaves '+' as it is, so it is turned into a space here. Then "a+b" or "a%20b"
        // both match a recorded "a b". Common cookies are checked before http-only ones, and a
        // mismatch in either returns true.
        val decodeValue = Uri.decode(value).replace('+', ' ')
        entrySetCookies.commonCookies.takeIf { it.containsKey(key) }?.takeIf { it[key] != decodeValue }
            ?.let {
                YodaLogUtil.w(TAG, "LogCookieMissed[client]diff_cookie: [$key] : ${it[key]} :: $decodeValue")
                return true
            }
        entrySetCookies.httpOnlyCookies.takeIf { it.containsKey(key) }?.takeIf { it[key] != decodeValue }
            ?.let {
                YodaLogUtil.w(TAG, "LogCookieMissed[client]diff_cookie: [$key] : ${it[key]} :: $decodeValue")
                return true
            }
        return false
    }

    companion object {
        const val TAG = "SessionCookieModule"
    }
}
