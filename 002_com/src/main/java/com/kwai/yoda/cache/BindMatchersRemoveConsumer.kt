/*
 * On each WebViewDestroyEvent, removes the entry keyed by that event's hashCode from
 * YodaXCache.bindMatchers.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.bridge.WebViewDestroyEvent

import io.reactivex.functions.Consumer

internal object BindMatchersRemoveConsumer:Consumer<WebViewDestroyEvent>{
  override fun accept(t: WebViewDestroyEvent) {
    YodaXCache.bindMatchers.remove(t.hashCode)
  }
}
