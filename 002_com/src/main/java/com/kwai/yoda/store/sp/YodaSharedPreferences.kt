/*
 * Stores a migration version, a user-agent string and a code-cache tag in one named key-value
 * store, each read and written through its own fixed key.
 */
package com.kwai.yoda.store.sp

import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.store.BaseStore

class YodaSharedPreferences {
  /**
   * Built on first access, so no store is created until one of these methods runs.
   */
  private val mStore: BaseStore by lazy { Azeroth2.buildStorage(NAME) }

  fun reload() {
    mStore.reload(Azeroth2.appContext)
  }

  /**
   * Returns 0 when no migration version has been stored yet.
   */
  fun getMigrateVersion(): Int = mStore.getInt(KEY_MIGRATE_VERSION, 0)

  fun putMigrateVersion(version: Int) {
    mStore.putInt(KEY_MIGRATE_VERSION, version)
  }

  fun putUserAgent(ua: String) {
    mStore.putString(KEY_USER_AGENT, ua)
  }

  fun getUserAgent(): String? = mStore.getString(KEY_USER_AGENT)

  fun putCodeCacheTag(codeCacheTag: String) {
    mStore.putString(KEY_CODE_CACHE_TAG, codeCacheTag)
  }

  fun getCodeCacheTag(): String? = mStore.getString(KEY_CODE_CACHE_TAG)

  companion object {
    private const val NAME = "yoda_sp"
    private const val KEY_MIGRATE_VERSION = "migrate_version"
    private const val KEY_USER_AGENT = "user_agent"
    private const val KEY_CODE_CACHE_TAG = "code_cache_tag"
  }
}
