/*
 * Process-wide holder whose bridge and plugin holders are created lazily on first access. init
 * runs only once: it ensures the minimum init, sets up cookies and gives the bridge config to
 * bridgeHolder. Both init methods are synchronized on the object.
 */
package com.kwai.yoda.kernel

import com.kwai.yoda.kernel.bridge.YodaBridgeHolder
import com.kwai.yoda.kernel.config.YodaConfig
import com.kwai.yoda.kernel.cookie.YodaCookie
import com.kwai.yoda.kernel.plugin.YodaPluginHolder
import com.kwai.yoda.kernel.store.YodaStorage

/**
 * 统一管理各个必要组件
 */
object YodaV2 {
  const val PROJECT_NAME = "com.kwai.middleware:yoda"

  val bridgeHolder: YodaBridgeHolder by lazy { YodaBridgeHolder() }

  val pluginHolder: YodaPluginHolder by lazy { YodaPluginHolder() }

  var storage: YodaStorage? = null

  var hasInit = false
    private set

  var hasMinimumInit = false
    private set

  @Synchronized
  fun minimumInit() {
    if (hasMinimumInit) {
      return
    }
    hasMinimumInit = true
  }

  @Synchronized
  fun init(config: YodaConfig) {
    if (hasInit) {
      return
    }
    //保证最小化初始化
    minimumInit()
    // 初始化cookie
    initCookie(config)
    // 初始化Bridge
    initBridgeHolder(config)

    // This is set only after both steps return, so an init call that throws can be retried later.
    hasInit = true
  }

  private fun initCookie(config: YodaConfig) {
    YodaCookie.init(config.cookieConfig)
  }

  private fun initBridgeHolder(config: YodaConfig) {
    bridgeHolder.config = config.bridgeConfig
  }

}
