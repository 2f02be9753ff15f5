/*
 * Derives string keys and names for pages from strings, classes or any object, and maps KRN
 * fragments to the key of a configured container. Keys join the class name, cut at the first "$",
 * with a hash code; names drop the hash, and simple names also drop the package. getFinalPageKey
 * builds on both helpers, reads HybridPageManager.hybridViewConfig and caches its choice in
 * HybridPageManager.pageAndKeyMap.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.uitls

import android.util.Log
import androidx.fragment.app.Fragment
import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageManager
import kotlin.reflect.KClass

const val H5_CONTAINER_NAME = "YodaContainerPage"

private const val KRN_FRAGMENT_NAME = "com.kuaishou.krn.page.KrnFragment"

/**
 * Page 唯一标识. 用 String, Hybrid 容器
 * 和 类名+Hash值 用于普通 Fragment 和 Activity
 */
fun Any?.getPageKey(): String? {
    // An object of class a.b.Foo$Inner with hashCode 42 gives "a.b.Foo@42". A non-empty string is
    // used as the key as it is, and an empty string gives null.
    return when (this) {
        null -> null
        is String -> this.ifEmpty { null }
        is Class<*> -> "${this.name.substringBefore("$")}@${this.hashCode()}"
        is KClass<*> -> "${this.java.name.substringBefore("$")}@${this.hashCode()}"
        else -> "${this.javaClass.name.substringBefore("$")}@${this.hashCode()}"
    }
}

/**
 * 页面名称，不带 hashCode
 */
fun Any?.getPageName(): String? {
    // A string key "a.b.Foo@42" becomes "a.b.Foo", and "@42" becomes null.
    return when (this) {
        null -> null
        is String -> this.substringBefore("@").ifEmpty { null }
        is Class<*> -> this.name.substringBefore("$")
        is KClass<*> -> this.java.name.substringBefore("$")
        else -> this.javaClass.name.substringBefore("$")
    }
}

/**
 * 不带包名，带类名扩展
 */
fun Any?.getPageSimpleName(): String? {
    return when (this) {
        null -> null
        is String -> {
            // "a.b.Foo@42" and "a.b.Foo" both give "Foo".
            if (this.contains("@")) {
                this.substringBefore("@").substringAfterLast(".").ifEmpty { null }
            } else {
                this.substringAfterLast(".").ifEmpty { null }
            }
        }
        is Class<*> -> this.name.substringBefore("$").substringAfterLast(".")
        is KClass<*> -> this.java.name.substringBefore("$").substringAfterLast(".")
        else -> this.javaClass.name.substringBefore("$").substringAfterLast(".")
    }
}

/**
 * KRN Fragment 归到配置了 KRN 的容器（所在 Activity、更上层的父 Fragment 或直接父 Fragment）上，
 * 其余页面使用 页面名称@hashCode
 */
fun Any?.getFinalPageKey(): String? {
    val fragmentName = getPageName() ?: return null
    val pageKey = getPageKey() ?: return null
    // A key resolved before is returned from the cache without walking the fragment tree again.
    if (HybridPageManager.pageAndKeyMap.containsKey(pageKey)) {
        return HybridPageManager.pageAndKeyMap[pageKey]
    }
    // Only a Fragment whose class name is exactly the KRN name is redirected. Every other page
    // keeps its own key.
    if (this !is Fragment || fragmentName != KRN_FRAGMENT_NAME) {
        return pageKey
    }
    val containerFragment = this.parentFragment ?: return pageKey
    // 只有配置了 KRN 的容器才会被采用
    val containerActivity = containerFragment.activity
    Log.d("PageMonitor", "container Activity --> ${containerActivity}")
    val activityPageKey = containerActivity.getPageKey()
    // The activity is checked first, then the ancestors above the direct parent, and the direct
    // parent last. The first of these with a non-empty krnConfig wins and is cached.
    if (activityPageKey != null && HybridPageManager.hybridViewConfig.containsKey(activityPageKey)) {
        val hybridConfig = HybridPageManager.hybridViewConfig[activityPageKey]
        if (hybridConfig?.krnConfig?.isNotEmpty() == true) {
            HybridPageManager.pageAndKeyMap[pageKey] = activityPageKey
            return activityPageKey
        }
    }
    var parentFragment = containerFragment.parentFragment
    while (parentFragment != null) {
        Log.d("PageMonitor", "parentFragment --> ${parentFragment}")
        val pageKeyTemp = parentFragment.getPageKey()
        if (pageKeyTemp != null && HybridPageManager.hybridViewConfig.containsKey(pageKeyTemp)) {
            val hybridConfig = HybridPageManager.hybridViewConfig[pageKeyTemp]
            if (hybridConfig?.krnConfig?.isNotEmpty() == true) {
                HybridPageManager.pageAndKeyMap[pageKey] = pageKeyTemp
                return pageKeyTemp
            }
        }
        parentFragment = parentFragment.parentFragment
    }
    // The direct parent is consulted only after the activity and every higher ancestor have
    // failed.
    val containerPageKey = containerFragment.getPageKey()
    if (containerPageKey != null && HybridPageManager.hybridViewConfig.containsKey(containerPageKey)) {
        val hybridConfig = HybridPageManager.hybridViewConfig[containerPageKey]
        if (hybridConfig?.krnConfig?.isNotEmpty() == true) {
            HybridPageManager.pageAndKeyMap[pageKey] = containerPageKey
            return containerPageKey
        }
    }
    // If no container has a KRN config, the fragment's own key is used and nothing is cached.
    return pageKey
}
