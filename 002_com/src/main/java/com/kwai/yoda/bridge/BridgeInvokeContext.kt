/*
 * Describes one JS bridge call by namespace, command, params and callback id, and records when it
 * moves through its stages. Callers mark stages with onHandle, onHandleFinished, onCallback,
 * onComplete and onCallBackFinished. Each of these stamps wall-clock time for reporting, and
 * onHandle, onCallback and onComplete also stamp a monotonic elapsedRealtime value. The duration
 * getters subtract those monotonic values pairwise, so any pair with an unmarked stage yields -1.
 * getKsCallbackId reads a second callback id out of the JSON params.
 */
package com.kwai.yoda.bridge

import android.os.SystemClock
import com.kwai.middleware.skywalker.utils.TextUtils
import com.kwai.yoda.util.YodaLogUtil
import org.json.JSONException
import org.json.JSONObject

class BridgeInvokeContext(
  /**
   * JSBridge对应的nameSpace
   */
  val nameSpace: String,
  /**
   * JSBridge对应的command
   */
  val command: String,
  /**
   * jsb 传参
   */
  val params: String,
  /**
   * JSBridge的回调ID
   */
  var callbackId: String?
) {

  companion object {
    private const val TAG = "BridgeInvokeContext"

    /**
     * JSON key in params whose string value getKsCallbackId returns.
     */
    private const val KS_BRIDGE_CALLBACK = "callback"

    /**
     * JSBridgeInvokeContext的创造机制
     */
    fun createInvokeContext(
      nameSpace: String, command: String, params: String, callbackId: String
    ): BridgeInvokeContext {
      return BridgeInvokeContext(nameSpace, command, params, callbackId)
    }

    fun createFallbackContext(
      nameSpace: String, command: String, params: String, callbackId: String, invokeTimeStamp: Long
    ): BridgeInvokeContext {
      // Order inside apply matters: completeTimestamp first takes the construction-time
      // elapsedRealtime, then invokeStartTimestamp is replaced by the caller's value. If
      // invokeTimeStamp is 1000 and construction happens at 1250, totalDuration is 250, while
      // durations that need an unmarked stage stay -1.
      return BridgeInvokeContext(nameSpace, command, params, callbackId).apply {
        completeTimestamp = invokeStartTimestamp
        invokeStartTimestamp = invokeTimeStamp
      }
    }
  }

  /**
   * 标识JSB是否为global_callback类型的事件
   */
  var globalCallback = false

  /**
   * bridge 类型
   */
  var bridgeType: String? = null

  /**
   * 从 params 中解析出的 callback
   */
  private var ksBridgeCallback: String? = null

  /**
   * 当前JSBridgeInvokeContext被激活的开始时间点
   */
  var invokeStartTime: Long = System.currentTimeMillis()
    private set

  /**
   * 当前JSBridgeInvokeContext被激活的开始时间点
   */
  var invokeStartTimestamp: Long = SystemClock.elapsedRealtime()
    private set

  /**
   * 当前JSBridgeInvokeContext的回调开始时间
   */
  var callbackStartTime: Long? = null
    private set

  /**
   * 当前JSBridgeInvokeContext的回调开始时间
   */
  private var callbackStartTimestamp: Long = 0

  /**
   * 当前JSBridgeInvokeContext的执行开始时间
   */
  var handleTime: Long? = null
    private set

  /**
   * 当前requstId事件功能执行的开始的时间
   */
  private var handleStartTimestamp: Long = 0

  /**
   * 当前JSBridgeInvokeContext的执行结束时间
   */
  var handleEndTime: Long? = null
    private set

  /**
   * 当前JSBridgeInvokeContext的回调结束时间
   */
  var callbackEndTime: Long? = null
    private set

  /**
   * 需要回调 -> 记录回调完成的时间点
   */
  private var completeTimestamp: Long = 0

  /**
   * 标识当前BridgeInvokeContext是否需要回调，默认为null
   */
  var needCallback: Boolean? = null

  /**
   * jsb从js侧进来开始，到跑到native上的时间开销
   */
  val invokeDuration: Long
    get() = duration(invokeStartTimestamp, handleStartTimestamp)

  /**
   * jsb在nativeHandler执行的时间开销
   */
  val handlerDuration: Long
    get() = duration(handleStartTimestamp, callbackStartTimestamp)

  /**
   * 回调开始到完成的总时间开销
   */
  val callbackDuration: Long
    get() = duration(callbackStartTimestamp, completeTimestamp)

  /**
   * 总共的代价
   */
  val totalDuration: Long
    get() = duration(invokeStartTimestamp, completeTimestamp)

  /**
   * Sets the flag and returns the same instance so it can be chained after a factory call.
   */
  fun asGlobalCallback(): BridgeInvokeContext {
    globalCallback = true
    return this
  }

  fun onHandle() {
    handleStartTimestamp = SystemClock.elapsedRealtime()
    handleTime = System.currentTimeMillis()
  }

  fun onHandleFinished() {
    handleEndTime = System.currentTimeMillis()
  }

  fun onCallback() {
    callbackStartTimestamp = SystemClock.elapsedRealtime()
    callbackStartTime = System.currentTimeMillis()
  }

  fun onComplete() {
    completeTimestamp = SystemClock.elapsedRealtime()
  }

  fun onCallBackFinished() {
    callbackEndTime = System.currentTimeMillis()
  }

  /**
   * Both ends must be positive; start 1200 and end 1500 give 300, but an unset end of 0 gives -1.
   */
  private fun duration(start: Long, end: Long): Long {
    return if (start > 0 && end > 0) {
      end - start
    } else {
      -1
    }
  }

  /**
   * 解析要进行回调的callbackId
   */
  internal fun getKsCallbackId(): String? {
    // Reparses params on each call, and optString gives an empty string when the key is absent.
    // Unparsable params, such as an empty string, only log and return whatever the previous call
    // cached, which is null at first.
    try {
      ksBridgeCallback =
        JSONObject(TextUtils.emptyIfNull(params)).optString(KS_BRIDGE_CALLBACK)
    } catch (e: JSONException) {
      YodaLogUtil.w(TAG, e.message)
    }
    return ksBridgeCallback
  }
}
