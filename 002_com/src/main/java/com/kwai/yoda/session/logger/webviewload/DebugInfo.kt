/*
 * Holds two optional costs, one for the bridge API list and one for refreshing it, serialized by
 * Gson.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName

class DebugInfo {

  @JvmField
  @SerializedName("bridge_api_list_cost")
  var bridgeApiListCost: Long? = null

  @JvmField
  @SerializedName("refresh_bridge_api_list_cost")
  var refreshBridgeApiListCost: Long? = null

}
