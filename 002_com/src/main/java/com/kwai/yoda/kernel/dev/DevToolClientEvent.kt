/*
 * Gson shape of an event sent to the dev tool: to holds the target, params holds name, timestamp
 * and payload, and method is fixed to Yoda.Event.
 */
package com.kwai.yoda.kernel.dev

import com.google.gson.annotations.SerializedName

class DevToolClientEvent {

  @JvmField
  @SerializedName("to")
  var target: TargetInfo? = null

  @JvmField
  @SerializedName("params")
  var param: EventParam? = null

  @JvmField
  @SerializedName("method")
  val method: String = "Yoda.Event"

  class EventParam {

    @JvmField
    @SerializedName("eventName")
    var eventName: String = ""

    /**
     * Taken when EventParam is constructed, not when the event is sent.
     */
    @JvmField
    @SerializedName("timestamp")
    var timestamp: Long = System.currentTimeMillis()

    @JvmField
    @SerializedName("eventInfo")
    var eventInfo: Any? = null
  }
}
