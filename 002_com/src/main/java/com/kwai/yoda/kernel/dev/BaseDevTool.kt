/*
 * Defines the contract a dev-tool implementation must meet; YodaDevTool holds one instance and
 * forwards each of its calls to it. It covers connecting by IP, port and websocket prefix, and
 * sending responses and client events. It also covers perf reporting, per-WebView inspector and
 * dev views, transfer-cache and layer queries, native log toggling and memory cache cleanup.
 */
package com.kwai.yoda.kernel.dev

import com.google.gson.JsonObject
import com.kwai.middleware.leia.response.EmptyResponse
import com.kwai.yoda.kernel.container.YodaWebView
import io.reactivex.Observable
import org.json.JSONObject

abstract class BaseDevTool {

  abstract fun isDevToolEnable(): Boolean

  /**
   * YodaDevTool returns an error Observable instead when no instance is registered.
   */
  abstract fun connect(ip: String, port: String, wsAddressPrefix: String): Observable<EmptyResponse>

  abstract fun startReportPerf(interval: Long)

  abstract fun stopReportPerf()

  abstract fun disconnect()

  abstract fun getCurrentIp(): String?

  abstract fun getCurrentPort(): String?

  abstract fun isDevToolRunning(): Boolean

  abstract fun sendMessage(msg: DevToolResponse)

  /**
   * YodaLogcat sends its sendNativeLog events through this, only while isDevToolRunning is true.
   */
  abstract fun sendLogEvent(event: DevToolClientEvent)

  abstract fun sendEvent(event: DevToolClientEvent)

  abstract fun stopPageInspector(webViewId: String)

  abstract fun createDevView(webView: YodaWebView): BaseDevView?

  abstract fun getTransferCacheImageList(): Observable<JSONObject>?

  abstract fun getTransferCacheConstants(): Observable<JSONObject>?

  abstract fun enableTransferCacheReport(): Observable<JSONObject>?

  abstract fun disableTransferCacheReport(): Observable<EmptyResponse>?

  abstract fun getLayerList(): Observable<JSONObject>?

  abstract fun getLayerScreenshot(params: JsonObject?): Observable<JSONObject>?

  abstract fun startNativeLog()

  abstract fun stopNativeLog()

  abstract fun cleanGlobalMemoryCache(level: Int)
}
