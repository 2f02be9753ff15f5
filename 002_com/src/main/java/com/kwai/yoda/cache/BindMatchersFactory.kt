/*
 * Creates a fresh, empty HashMap from Int keys to OfflineFileMatcher each time it is invoked.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.offline.OfflineFileMatcher

internal object BindMatchersFactory:()-> HashMap<Int, OfflineFileMatcher>{
  override fun invoke(): HashMap<Int, OfflineFileMatcher> {
    return HashMap()
  }
}
