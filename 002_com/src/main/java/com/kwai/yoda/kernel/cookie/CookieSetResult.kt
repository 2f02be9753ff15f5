/*
 * Holds the common and HttpOnly cookie maps produced by one injection.
 */
package com.kwai.yoda.kernel.cookie

open class CookieSetResult(
    // 需要被添加的普通Cookie集合
    val commonCookies: Map<String, String>,
    // 需要被添加的HttpOnly Cookie集合
    val httpOnlyCookies: Map<String, String>
)
