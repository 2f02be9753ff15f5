/*
 * Decides which bridge functions a page may call. reset stores the bridge host that bridgeHolder
 * derives from the url and immunityHosts, and the checks below use that host. Subclasses can widen
 * access through isImmunityHost and immunityBridge.
 */
package com.kwai.yoda.kernel.bridge

import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.kernel.guard.YodaWebGuard

/**
 * 该类是针对bridge 的定制化 Guard，该类的具体功能需要参照具体子类实现
 */
open class WebBridgeGuard : YodaWebGuard() {
  /**
   * 作为获取当前可使用的JSBridge 能力的Id，需要和[YodaBridgeHolder]中配合使用
   */
  protected var mBridgeRootHost: String? = null

  /**
   * 作为 Bridge 有效的 host 依据
   */
  open val immunityHosts: List<String>
    get() = emptyList()

  /**
   * 免疫所有的bundle
   */
  open fun isImmunityHost() = false

  override fun reset() {
    this.mBridgeRootHost = YodaV2.bridgeHolder.getBridgeHost(url, immunityHosts)
  }

  open fun isUrlBridgeEnable() = !mBridgeRootHost.isNullOrEmpty()

  fun getBridgeGuardHost(): String? {
    return this.mBridgeRootHost
  }


  /**
   * 获取独立于特定方法的能力
   */
  open val immunityBridge: Set<FunctionInfo>
    get() = emptySet()

  /**
   * Matches namespace and command exactly; empty input is never immune.
   */
  open fun isImmunityBridge(namespace: String, command: String): Boolean {
    if (namespace.isEmpty() || command.isEmpty()) {
      return false
    }
    val immunityBridgeSet = immunityBridge
    return immunityBridgeSet.any {
      it.namespace == namespace && it.command == command
    }
  }

  /**
   * 根据当前的 bridge host 判断，是否能使用指定的 JSBridge 功能
   */
  open fun isBridgeAvailable(namespace: String, command: String): Boolean {
    if (isImmunityHost()) {
      //如果当前运行的页面处于免疫状态，则直接开放所有的功能
      return true
    }
    // Without a resolved host, for example before reset has run, no function is available unless
    // the page is immune.
    if (mBridgeRootHost.isNullOrEmpty() || namespace.isEmpty() || command.isEmpty()) {
      return false
    }
    return YodaV2.bridgeHolder.isBridgeHostAvailable(mBridgeRootHost, namespace, command)
  }

  /**
   * 获取当前 url 运行的页面的运行权限指定的所有 JSBridge 方法集合
   */
  open fun getAllAvailableFunction(extra: Map<String, Map<String, BaseBridgeFunction>>, ): Set<FunctionInfo> {
    // An empty host gives an empty set even when isImmunityHost is true, unlike isBridgeAvailable.
    if (mBridgeRootHost.isNullOrEmpty()) {
      return emptySet()
    }
    return YodaV2.bridgeHolder.let { holder ->
      mutableSetOf<FunctionInfo>().apply {
        when {
          isImmunityHost() -> {
            addAll(holder.getAllCommonBridgeInfo())
            addAll(holder.getInfoFromBridgeMap(extra))
          }
          else -> addAll(holder.getAvailableBridgeInfoByHost(mBridgeRootHost, extra))
        }
        // Immune functions are added in both branches, and the set removes duplicates through
        // FunctionInfo equality.
        addAll(immunityBridge)
      }
    }
  }
}
