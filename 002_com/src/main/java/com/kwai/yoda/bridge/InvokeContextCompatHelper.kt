/*
 * Indexes bridge contexts by both the params callback and callbackId, so either id finds the same
 * context. A later context with an equal id replaces the earlier entry.
 */
package com.kwai.yoda.bridge

/**
 * 按 callback id 记录 BridgeInvokeContext，用于回调时查找对应的上下文
 */
class InvokeContextCompatHelper {

  private val compatBridgeInvokeContext: MutableMap<String, BridgeInvokeContext> by lazy { hashMapOf() }

  fun putInCompatMap(invokeContext: BridgeInvokeContext) {
    val ksCallbackId = invokeContext.getKsCallbackId()
    if (!ksCallbackId.isNullOrBlank()) {
      compatBridgeInvokeContext[ksCallbackId] = invokeContext
    }
    val callbackId = invokeContext.callbackId
    if (!callbackId.isNullOrBlank()) {
      compatBridgeInvokeContext[callbackId] = invokeContext
    }
  }

  fun removeFromCompatMap(invokeContext: BridgeInvokeContext) {
    // Blank ids are skipped here as in putInCompatMap, so each removal mirrors the keys stored.
    val ksCallbackId = invokeContext.getKsCallbackId()
    if (!ksCallbackId.isNullOrBlank()) {
      compatBridgeInvokeContext.remove(ksCallbackId)
    }
    val callbackId = invokeContext.callbackId
    if (!callbackId.isNullOrBlank()) {
      compatBridgeInvokeContext.remove(callbackId)
    }
  }

  fun findFromCompatMap(id: String?): BridgeInvokeContext? {
    return id?.let { compatBridgeInvokeContext[it] }
  }
}
