/*
 * Helpers that read URL hosts and match them against lists of root domains.
 */
package com.kwai.middleware.skywalker.ext

import android.net.Uri

/** The host of a URL, or "" when it has none. */
fun getHost(url: String?): String {
    if (url.isNullOrEmpty()) return ""
    return try {
        Uri.parse(url).host ?: ""
    } catch (e: Exception) {
        ""
    }
}

/**
 * The entry of [list] that [host] is, or is a sub-domain of ("a.b.com" matches "b.com"); null
 * when none is.
 */
fun getRootDomainInList(host: String?, list: List<String>?): String? {
    if (host.isNullOrEmpty() || list.isNullOrEmpty()) return null
    // The leading dot keeps "ab.com" from matching "b.com". The first matching entry wins, so list
    // order decides between "b.com" and "a.b.com".
    return list.firstOrNull { root ->
        root.isNotEmpty() && (host.equals(root, true) || host.endsWith(".$root", true))
    }
}

/** The list without entries that are sub-domains of another entry, and without repeats. */
fun filterRootDomainList(list: List<String>?): List<String> {
    if (list.isNullOrEmpty()) return emptyList()
    val distinct = list.filter { it.isNotEmpty() }.distinct()
    // For example, ["a.b.com","b.com","b.com",""] gives ["b.com"]. distinct() is case-sensitive,
    // so "B.com" and "b.com" both stay.
    return distinct.filter { host ->
        distinct.none { other -> other != host && host.endsWith(".$other", true) }
    }
}
