package com.kwai.yoda.cookie

/**
 * Cookie keys a page cannot work without; a page whose cookies lack one of them is logged.
 */
object CookieParamsHelper {
    @JvmField
    val IMPORTANT_KEYS: List<String> = listOf("kpn", "kpf", "userId", "did", "c", "ver", "appver", "sys", "mod")
}
