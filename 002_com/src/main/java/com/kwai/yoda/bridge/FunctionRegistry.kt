package com.kwai.yoda.bridge

import com.kwai.yoda.kernel.bridge.BaseBridgeFunction
import com.kwai.yoda.kernel.bridge.FunctionInfo

/**
 * 通过注册的方式完成页面对 Function 的映射
 */
interface FunctionRegistry {
  /**
   * 获得当前 WebView 的 API 列表
   */
  fun getApiInfoList(baseWebView: YodaBaseWebView): List<FunctionInfo>

  /**
   * 获取页面对应的 function
   * @param baseWebView 当前 WebView 实例
   * @param nameSpace 代表业务名
   * @param command 代表 Function 命令名
   */
  fun getFunction(baseWebView: YodaBaseWebView, nameSpace: String, command: String): BaseBridgeFunction?
}
