/*
 * Guards bridge access for one weakly held web view, using the root host kept in mBridgeRootHost.
 * isBridgeAvailable answers single calls, letting immunity hosts through and otherwise asking
 * YodaV2.bridgeHolder. getAllAvailableFunction merges functions from the extra map and the
 * registries, filters them by host unless the host is immune, and then adds the immunity set.
 */
package com.kwai.yoda.bridge

import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.yoda.Yoda
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.kernel.bridge.BaseBridgeFunction
import com.kwai.yoda.kernel.bridge.FunctionInfo
import com.kwai.yoda.kernel.bridge.WebBridgeGuard
import java.lang.ref.WeakReference

open class NewYodaBridgeGuard(val webViewRef: WeakReference<YodaBaseWebView>) : WebBridgeGuard() {
  /**
   * 不受业务约束的jsBridge，由 Yoda 自行管理
   */
  override val immunityBridge: Set<FunctionInfo>
    get() {
      // The switch is read on every access, so enabling yoda_log_bridge_add_immunity grows the set
      // from three tool commands to six without recreating the guard.
      val defSwitch = Azeroth2.getSwitch()
      return if (defSwitch != null && defSwitch.getBooleanValue(key = "yoda_log_bridge_add_immunity", defaultValue = false)) {
        setOf(
          FunctionInfo("tool", "getApiList"),
          FunctionInfo("tool", "sendRadarLog"),
          FunctionInfo("tool", "sendDialogFMPInfo"),
          FunctionInfo("tool", "sendSummarizedLog"),
          FunctionInfo("tool", "sendWebLog"),
          FunctionInfo("tool", "sendPerformanceLog")

        )
      } else {
        setOf(
          FunctionInfo("tool", "getApiList"),
          FunctionInfo("tool", "sendRadarLog"),
          FunctionInfo("tool", "sendDialogFMPInfo")
        )
      }
    }

  override fun isBridgeAvailable(namespace: String, command: String): Boolean {
    if (isImmunityHost()) {
      return true
    }
    if (mBridgeRootHost.isNullOrEmpty() || namespace.isEmpty() || command.isEmpty()) {
      return false
    }
    return YodaV2.bridgeHolder.isBridgeHostAvailable(mBridgeRootHost, namespace, command)
  }


  /**
   * 获取当前页面可用的 bridge 信息列表
   *
   * 页面 jsBridge 访问权限
   * case1：通用bridge， yoda白名单的 jsBridge
   * case2：页面白名单的 jsBridge
   */
  override fun getAllAvailableFunction(extra: Map<String, Map<String, BaseBridgeFunction>>): Set<FunctionInfo> {
    // These early returns skip even the immunity set, so a collected web view, an empty host or a
    // missing handler yields an empty result.
    val webView = webViewRef.get() ?: return emptySet()
    if (mBridgeRootHost.isNullOrEmpty()) {
      return emptySet()
    }
    val bridgeHandler = Yoda.get().yodaBridgeHandler ?: return emptySet()
    // Linked sets drop duplicate FunctionInfo entries while keeping insertion order.
    val newJsBridge = linkedSetOf<FunctionInfo>()
    newJsBridge.addAll(bridgeHandler.getInfoFromBridgeMap(extra))
    newJsBridge.addAll(bridgeHandler.getBridgeInfoFromRegistries(webView))

    val availableFunction = linkedSetOf<FunctionInfo>()
    // 页面 jsBridge 访问权限
    // case1：通用bridge， yoda白名单的 jsBridge
    // case2：页面白名单的 jsBridge
    if (isImmunityHost()) {
      availableFunction.addAll(bridgeHandler.getAllCommonBridgeInfo())
      availableFunction.addAll(newJsBridge)
    } else {
      // Only functions allowed for this host are kept from the merged set.
      availableFunction.addAll(bridgeHandler.getAvailableBridgeInfoByHost(mBridgeRootHost, newJsBridge))
    }

    // 不受业务约束的jsBridge，由 Yoda 自行管理
    availableFunction.addAll(immunityBridge)
    return availableFunction
  }
}
