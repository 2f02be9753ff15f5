package com.kwai.yoda.kernel.bridge

import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.leia.response.EmptyResponse
import com.kwai.yoda.kernel.container.YodaWebView

import io.reactivex.Observable

/**
 * 封装单个 JSBridge 功能的抽象类，可参见已有的实现类
 */
abstract class BaseBridgeFunction {

  companion object {
    // 注入对象的命名空间
    const val NAMESPACE_TOOL = "tool"
    const val NAMESPACE_UI = "ui"
    const val NAMESPACE_WEB_VIEW = "webview"
    const val NAMESPACE_SYSTEM = "system"
    const val NAMESPACE_NETWORK = "network"
    const val NAMESPACE_EVENT = "event"
    const val NAMESPACE_HYBRID = "hybrid"
  }

  /**
   * The default matches BatchBridgeType.TYPE_YODA.
   */
  var bridgeType = "yoda"

  /**
   * 如果方法需要在子线程执行，需要返回 true，以保证 [invoke] 方法的执行在业务指定的线程，
   * 默认为调用线程
   */
  open fun shouldOnWorkerThread(): Boolean = false

  /**
   * 如果方法需要在主线程执行，需要返回 true，以保证 [invoke] 方法的执行在业务指定的线程，
   * 默认为调用线程
   */

  open fun shouldOnMainThread(): Boolean = false

  /**
   * 是否需要 callback。
   * 不需要 callback 时可以返回 [false]
   */
  open fun needCallback(): Boolean = true

  /**
   * 该方法对应的 JSBridge 命名空间
   */
  abstract fun getNamespace(): String

  /**
   * 该方法对应的 JSBridge 方法名
   */
  abstract fun getCommand(): String

  open fun isShareable(): Boolean = false

  /**
   * 具体JSBridge功能实现的方法
   *
   * @param webView      Bridge 调用者的 WebView
   * @param invokeContext Bridge 调用携带的数据
   * @return 执行结果。void 方法，请返回 null
   */
  protected abstract fun invoke(webView: YodaWebView?,
                                invokeContext: BridgeInvokeContext?): Any?

  open fun invokeObservable(webView: YodaWebView?,
                            invokeContext: BridgeInvokeContext): Observable<Any> {
    return Observable
        .fromCallable {
          // fromCallable may not emit null, so a null result becomes EmptyResponse.
          // createSuccessResult later drops it, leaving data null.
          this.invoke(webView, invokeContext) ?: EmptyResponse()
        }
        .let {
          // If both flags are true, the main thread wins. If neither is set, invoke runs on
          // whatever thread subscribes.
          when {
            this.shouldOnMainThread() -> it.subscribeOn(AzerothSchedulers.mainThread())
            this.shouldOnWorkerThread() -> it.subscribeOn(AzerothSchedulers.io())
            else -> it
          }
        }
  }

  override fun toString(): String {
    return "Function [${getNamespace()}.${getCommand()}]"
  }
}
