/*
 * Reports whether the KsWebView kernel is in use and its version.
 */
package com.kwai.yoda.interfaces

interface WebViewInfoProvider {
  fun useKsWebViewKernel(): Boolean

  /**
   * 返回内核版本
   */
  fun getWebViewVersion(): String?
}
