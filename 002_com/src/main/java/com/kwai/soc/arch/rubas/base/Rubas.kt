/*
 * Global facade that holds a shared dimension map and a default bus created lazily. publish
 * forwards to that bus with null defaults, and setDimension stores a value and then notifies a
 * debug hook.
 */
package com.kwai.soc.arch.rubas.base

import com.kwai.soc.arch.rubas.base.internal.BusImpl
import com.kwai.soc.arch.rubas.debug.RDBImpl
import java.util.concurrent.ConcurrentHashMap

object Rubas {

  val dimensionPool = ConcurrentHashMap<String, String>()


  val DEFAULT: IRubasEventBus by lazy { BusImpl() }

  fun getBus(): IRubasEventBus = DEFAULT

  @JvmStatic
  @JvmOverloads
  fun publish(
    event: String,
    payload: Any? = null,
    token: Any? = null,
    containerType: String? = null
  ) {
    DEFAULT.publish(event, payload, token, containerType)
  }

  @JvmStatic
  fun setDimension(key: String, value: String) {
    // A repeated key overwrites the earlier value, and the concurrent map accepts calls from any
    // thread.
    dimensionPool[key] = value
    RDBImpl.sendMsgOnSetDimensionFuncCalled(key, value)
  }

}
