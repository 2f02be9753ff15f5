/*
 * Adds a cookie root host to the web guard and recomputes it from the current url and IDC info on
 * every reset. Cookie injection counts as enabled only while that host is non-empty.
 */
package com.kwai.yoda.kernel.cookie

import com.kwai.yoda.kernel.debug.YodaLogcat
import com.kwai.yoda.kernel.guard.YodaWebGuard

open class WebCookieGuard : YodaWebGuard() {

    protected var mCookieRootHost: String? = null

    open fun isUrlCookieEnable() = !mCookieRootHost.isNullOrEmpty()

    open fun getCookieRootHost() = mCookieRootHost

    /**
     * 重置CookieGuard的状态
     */
    override fun reset() {
        mCookieRootHost = YodaCookie.getCookieHost(url, idcLoadInfo)
        YodaLogcat.i("WebCookieGuard",
                "reset, mCookieRootHost: $mCookieRootHost, " +
                        " url:$url")
    }

}
