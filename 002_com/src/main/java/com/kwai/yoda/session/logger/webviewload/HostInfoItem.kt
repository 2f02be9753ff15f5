/*
 * Per-host record of resolved addresses, request types, a count and an httpdns value, serialized
 * by Gson.
 */
package com.kwai.yoda.session.logger.webviewload

import com.google.gson.annotations.SerializedName
import java.net.InetAddress
import java.net.UnknownHostException

class HostInfoItem {

  @JvmField
  @SerializedName("host")
  var requestHost: String? = null

  @JvmField
  @SerializedName("ip")
  var requestIp: List<String>? = null

  /**
   * Starts as an empty mutable set rather than null, so callers can add to it directly and
   * duplicates collapse.
   */
  @JvmField
  @SerializedName("type")
  var requestType: MutableSet<String> = mutableSetOf()

  @JvmField
  @SerializedName("cnt")
  var cnt: Int? = null

  @JvmField
  @SerializedName("httpdns")
  var httpDNS: String? = null

  // Resolves requestHost and stores all of its addresses in requestIp
  @Throws(UnknownHostException::class)
  fun updateIpList() {
    val list = mutableListOf<String>()
    // A blocking DNS lookup; if it throws UnknownHostException, requestIp keeps its old value
    // because it is assigned only after the loop.
    InetAddress.getAllByName(requestHost)
      .forEach { list.add(it.hostAddress) }
    requestIp = list
  }

}
