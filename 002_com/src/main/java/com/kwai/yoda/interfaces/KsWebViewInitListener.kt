package com.kwai.yoda.interfaces

/**
 * Callbacks for the preload and core initialization stages.
 */
interface KsWebViewInitListener {

  /**
   * preload 方法调用开始
   */
  fun onPreloadInvokeStart()

  /**
   * preload 方法调用结束
   */
  fun onPreloadInvokeEnd()

  /**
   * 开始执行 preload 核心流程
   */
  fun onPreloadCore()

  /**
   * kswebview 下载安装回调结束
   */
  fun onInstallDownloadedEnd()

  /**
   * core 初始化完成
   */
  fun onCoreInitialized(isAsync: Boolean)

  fun onCoreLoadFinished(useKsWebView: Boolean)

  /**
   * kswebview 核心初始化失败
   */
  fun onCoreLoadFailed(error: String)
}
