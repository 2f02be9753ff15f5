/*
 * Models bridge call records for the debug view. A base record holds namespace, command, params
 * and result, and three subclasses mark an invocation, a success or an error. Each subclass picks
 * a display colour from the companion constants, and only InvokeBridgeRecord reports isInCount as
 * true.
 */
package com.kwai.yoda.kernel.dev

import com.kwai.yoda.kernel.bridge.BridgeInvokeContext

class DevModel {

  companion object {
    /**
     * ARGB values; toInt keeps the bit pattern, so the FF alpha byte makes these negative ints.
     */
    private const val INVOKE_COLOR = 0xFFFFFFFF.toInt()
    private const val SUCCESS_COLOR = 0xFFCAFDC5.toInt()
    private const val ERROR_COLOR = 0xFFF68B90.toInt()
  }

  /**
   * Bridge 记录基类
   */
  open class DebugBridgeRecord(
    @JvmField var namespace: String?,
    @JvmField var command: String?,
    @JvmField var params: String?,
    @JvmField var result: String?
  ) {

    /**
     * Defaults to yoda for every record; being a var, it can be overwritten after construction.
     */
    @JvmField
    var type: String? = "yoda"
    open val color: Int
      get() = INVOKE_COLOR

    open val isInCount: Boolean
      get() = false
  }

  /**
   * Passes null as the result to the base record; callbackId is stored only on this subclass.
   */
  class InvokeBridgeRecord(
    nameSpace: String?,
    command: String?,
    params: String?,
    @JvmField val callbackId: String?
  ) : DebugBridgeRecord(nameSpace, command, params, null) {

    override val color: Int
      get() = INVOKE_COLOR

    override val isInCount: Boolean
      get() = true
  }

  class SuccessBridgeRecord(
    nameSpace: String?,
    command: String?,
    params: String?,
    result: String?
  ) : DebugBridgeRecord(nameSpace, command, params, result) {

    /**
     * Builds the record straight from a BridgeInvokeContext, copying its namespace, command and
     * params.
     */
    constructor(invokeContext: BridgeInvokeContext, result: String?) : this(
        invokeContext.namespace,
        invokeContext.command,
        invokeContext.params,
        result
    )

    override val color: Int
      get() = SUCCESS_COLOR
  }

  class ErrorBridgeRecord(
    nameSpace: String?,
    command: String?,
    params: String?,
    result: String?
  ) : DebugBridgeRecord(nameSpace, command, params, result) {

    constructor(invokeContext: BridgeInvokeContext, result: String?) : this(
        invokeContext.namespace,
        invokeContext.command,
        invokeContext.params,
        result
    )

    override val color: Int
      get() = ERROR_COLOR
  }
}
