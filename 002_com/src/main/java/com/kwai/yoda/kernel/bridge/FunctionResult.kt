/*
 * Outcome of a bridge call: result is 0 by default and 1 when built by the success factories, and
 * data and message are optional. FunctionResultGsonAdapter later flattens it into JSON.
 */
package com.kwai.yoda.kernel.bridge

import com.kwai.middleware.leia.response.EmptyResponse

/**
 * JSBridge 执行的结果
 */
open class FunctionResult {
  /**
   * 返回值，可不写
   */
  @JvmField
  var data: Any? = null

  /**
   * 返回结果，一般成功的时候为 1
   */
  @JvmField
  var result = 0

  /**
   * 执行的具体消息，一般执行失败才需要写该字段
   */
  @JvmField
  var message: String? = null

  constructor()

  constructor(result: Int, message: String?) {
    this.result = result
    this.message = message
  }

  companion object {
    /**
     * 执行结果成功，且不向第三方返回参数
     */
    @JvmStatic
    fun createSuccessResult(): FunctionResult = FunctionResult().apply { result = 1 }

    /**
     * 执行结果成功，且向第三方返回参数
     */
    @JvmStatic
    fun createSuccessResult(data: Any?): FunctionResult = FunctionResult()
        .apply { result = 1 }.also { functionResult ->
          if (data !is EmptyResponse) {
            // EmptyResponse, which BaseBridgeFunction puts in place of a null invoke result, is
            // dropped here, so data stays null for void functions.
            functionResult.data = data
          }
        }

    /**
     * 执行结果失败
     */
    @JvmStatic
    fun createErrorResult(result: Int, message: String?): FunctionResult =
        FunctionResult(result, message)
  }
}
