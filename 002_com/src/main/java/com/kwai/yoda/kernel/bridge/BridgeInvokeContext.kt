/*
 * Mutable carrier for one bridge call, holding the namespace, command, params string and callback
 * id. All of them are nullable and exposed to Java as plain fields.
 */
package com.kwai.yoda.kernel.bridge

import androidx.annotation.StringDef

/**
 * [BaseBridgeFunction] 调用中携带的上下文
 */
class BridgeInvokeContext {
  @JvmField
  var namespace: String? = null
  @JvmField
  var command: String? = null
  @JvmField
  var params: String? = null
  @JvmField
  var callbackId: String? = null

  /**
   * 是否需要使用 global callback
   */
  @JvmField
  var useGlobalCallback = false

  /**
   * Sets the flag on this same instance and returns it, so the call can be chained after a
   * constructor.
   */
  fun asGlobalCallback(): BridgeInvokeContext {
    useGlobalCallback = true
    return this
  }

  constructor()

  constructor(namespace: String?, command: String?, params: String?, callbackId: String?) {
    this.namespace = namespace
    this.command = command
    this.params = params
    this.callbackId = callbackId
  }

  override fun toString(): String {
    return "[namespace: $namespace - command: $command - callbackId: $callbackId]"
  }

  /**
   * Source-only string annotation that limits values to the two batch bridge type constants,
   * "yoda" and "bridgecenter".
   */
  @Retention(AnnotationRetention.SOURCE)
  @Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
  @StringDef(
    value = [
      BatchBridgeType.TYPE_YODA,
      BatchBridgeType.TYPE_BRIDGE_CENTER
    ]
  )
  annotation class BatchBridgeType {
    companion object {
      const val TYPE_YODA = "yoda"
      const val TYPE_BRIDGE_CENTER = "bridgecenter"
    }
  }
}
