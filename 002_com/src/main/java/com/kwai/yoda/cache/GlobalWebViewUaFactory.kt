/*
 * Reads YodaXCache.userAgent afresh on each invocation and returns it.
 */
package com.kwai.yoda.cache

internal object GlobalWebViewUaFactory:()-> String{
  override fun invoke(): String {
    return YodaXCache.userAgent
  }
}
