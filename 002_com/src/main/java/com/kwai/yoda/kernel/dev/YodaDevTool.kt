/*
 * Keeps one process-wide BaseDevTool and forwards every call to it. Only the first init call takes
 * effect, so the tool cannot be swapped afterwards. Before init runs, the calls that return Unit
 * do nothing, the getters return null, and the two status checks return false. Before init,
 * connect returns an error Observable.
 */
package com.kwai.yoda.kernel.dev

import com.google.gson.JsonObject
import com.kwai.middleware.leia.response.EmptyResponse
import com.kwai.yoda.kernel.YodaException
import com.kwai.yoda.kernel.container.YodaWebView
import io.reactivex.Observable
import org.json.JSONObject

object YodaDevTool {

  /**
   * Null until init; every forwarding method uses a safe call on it.
   */
  private var mDevTool: BaseDevTool? = null

  private var hasInit = false

  /**
   * Ignores the argument once hasInit is set, even if a different tool is passed.
   */
  fun init(tool: BaseDevTool) {
    if (hasInit) {
      return
    }
    mDevTool = tool
    hasInit = true
  }

  fun getCurrentIp(): String? {
    return mDevTool?.getCurrentIp()
  }

  fun getCurrentPort(): String? {
    return mDevTool?.getCurrentPort()
  }

  fun isDevToolEnable(): Boolean {
    return mDevTool?.isDevToolEnable() ?: false
  }

  /**
   * YodaLogcat checks this before building each log event, so it gates all native log mirroring.
   */
  fun isDevToolRunning(): Boolean {
    return mDevTool?.isDevToolRunning() ?: false
  }

  fun connect(ip: String, port: String, wsAddressPrefix: String): Observable<EmptyResponse> {
    // With no tool registered, subscribers get a YodaException with code 125013 and the message
    // that the dev tool is disabled.
    return mDevTool?.connect(ip, port, wsAddressPrefix)
        ?: Observable.error(
            YodaException(
                125013,
                "The dev tool is disabled"
            )
        )
  }

  fun disconnect() {
    mDevTool?.disconnect()
  }

  fun sendLogEvent(event: DevToolClientEvent) {
    mDevTool?.sendLogEvent(event)
  }

  fun sendEvent(event: DevToolClientEvent) {
    mDevTool?.sendEvent(event)
  }

  fun sendMessage(msg: DevToolResponse) {
    mDevTool?.sendMessage(msg)
  }

  fun stopPageInspector(webViewId: String) {
    mDevTool?.stopPageInspector(webViewId)
  }

  fun startReportPerf(interval: Long) {
    mDevTool?.startReportPerf(interval)
  }

  fun stopReportPerf() {
    mDevTool?.stopReportPerf()
  }

  fun createDevView(webView: YodaWebView): BaseDevView? {
    return mDevTool?.createDevView(webView)
  }

  /**
   * This and the following query methods return null, not an empty Observable, when no tool is
   * set, so callers must null-check.
   */
  fun getTransferCacheImageList(): Observable<JSONObject>? {
    return mDevTool?.getTransferCacheImageList()
  }

  fun getTransferCacheConstants(): Observable<JSONObject>? {
    return mDevTool?.getTransferCacheConstants()
  }

  fun enableTransferCacheReport(): Observable<JSONObject>? {
    return mDevTool?.enableTransferCacheReport()
  }

  fun disableTransferCacheReport(): Observable<EmptyResponse>? {
    return mDevTool?.disableTransferCacheReport()
  }

  fun getLayerList(): Observable<JSONObject>? {
    return mDevTool?.getLayerList()
  }

  fun getLayerScreenshot(params: JsonObject?): Observable<JSONObject>? {
    return mDevTool?.getLayerScreenshot(params)
  }

  fun startNativeLog() {
    mDevTool?.startNativeLog()
  }

  fun stopNativeLog() {
    mDevTool?.stopNativeLog()
  }

  fun cleanGlobalMemoryCache(level: Int) {
    mDevTool?.cleanGlobalMemoryCache(level)
  }
}
