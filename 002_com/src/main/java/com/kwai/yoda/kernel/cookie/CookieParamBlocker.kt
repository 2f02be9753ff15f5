/*
 * Hook that subclasses override to edit or replace cookie maps; both defaults return the given map
 * unchanged.
 */
package com.kwai.yoda.kernel.cookie

open class CookieParamBlocker {

    open fun onGenerateCommonCookie(cookieMap: MutableMap<String, String>): MutableMap<String, String> = cookieMap

    open fun onGenerateHttpOnlyCookie(cookieMap: MutableMap<String, String>): MutableMap<String, String> = cookieMap
}
