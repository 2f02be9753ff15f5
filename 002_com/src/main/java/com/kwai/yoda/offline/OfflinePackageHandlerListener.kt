/*
 * Callback hooks for offline package progress; every method defaults to doing nothing.
 */
package com.kwai.yoda.offline

interface OfflinePackageHandlerListener {
  fun onCacheInit() {}
  fun onRequestInfoUpdated(hyId: String) {}
  fun onMatchInfoUpdated(hyId: String) {}
  fun onStartRequestNetInfo() {}
}
