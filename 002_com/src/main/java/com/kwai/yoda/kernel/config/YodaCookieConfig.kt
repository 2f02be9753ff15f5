/*
 * Mutable holder that the app fills in; every field is optional and starts null. The host list and
 * both location switches are Suppliers, so their values are produced each time get is called, not
 * fixed when set.
 */
package com.kwai.yoda.kernel.config

import com.kwai.middleware.skywalker.function.Supplier
import com.kwai.yoda.kernel.cookie.CookieParamBlocker

/**
 * Cookie setup of the kernel: hosts the app adds to the cookie hosts, hosts used while none are
 * set, and whether location cookies may be written.
 */
class YodaCookieConfig {
    var appCookieHosts: Supplier<List<String>>? = null
    var degradeCookieHosts: List<String>? = null
    var enableSetLocationToCookie: Supplier<Boolean>? = null
    var enableSetLLToCookie: Supplier<Boolean>? = null
    var cookieParamBlocker: CookieParamBlocker? = null
}
