/*
 * Collects, per page session, the distinct bridge names and request URLs flagged as risky,
 * serialized under snake_case keys. Each set is created on its first non-empty add, so it stays
 * null when nothing was recorded.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName
import java.util.concurrent.CopyOnWriteArraySet

class SecurityInfo {
    @JvmField
    @SerializedName("risk_bridge_list")
    var riskBridgeList: MutableSet<String>? = null
    @JvmField
    @SerializedName("risk_request_list")
    var riskRequestList: MutableSet<String>? = null

    fun addRiskBridge(bridge: String?) {
        if (bridge.isNullOrEmpty()) return
        if (riskBridgeList == null) riskBridgeList = CopyOnWriteArraySet()
        riskBridgeList?.add(bridge)
    }
    fun addRiskRequest(url: String?) {
        if (url.isNullOrEmpty()) return
        if (riskRequestList == null) riskRequestList = CopyOnWriteArraySet()
        riskRequestList?.add(url)
    }
}
