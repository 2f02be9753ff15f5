/*
 * Holds two bridge host rule maps: the app rules wrapped in a Supplier and the degrade rules as a
 * plain map. Each setter returns this, so calls can be chained.
 */
package com.kwai.yoda.kernel.bridge

import com.kwai.middleware.skywalker.function.Supplier

class YodaBridgeConfig {
  var appBridgeHostRules: Supplier<Map<String, List<String>>>? = null
    private set

  var degradeBridgeHostRules: Map<String, List<String>>? = null
    private set

  fun setAppBridgeHostRules(rules: Supplier<Map<String, List<String>>>): YodaBridgeConfig {
    appBridgeHostRules = rules
    return this
  }

  fun setDegradeBridgeHostRules(rules: Map<String, List<String>>): YodaBridgeConfig {
    degradeBridgeHostRules = rules
    return this
  }
}
