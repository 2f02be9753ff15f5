/*
 * Fills a YodaResourceRequest with browser-like headers before it is sent. It sets the method to
 * get and builds a User-Agent from the global WebView UA, extended by the UA jar's global, runtime
 * and optional title parts for originUrl. It also adds fixed Upgrade-Insecure-Requests, Accept and
 * Accept-Language values and logs the time taken.
 */
package com.kwai.yoda.cache

import android.os.SystemClock

import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.tool.Consumer
import com.kwai.yoda.util.YodaLogUtil

internal class PrepareRequestHeadersConsumer(
  private val xCacheCallBack: XCacheCallBack?,
  private  val originUrl: String,
  private  val cacheConfig: YodaXConfig.CacheConfig
) : Consumer<YodaResourceRequest> {


  @Throws(Exception::class)
  override fun accept(request: YodaResourceRequest?) {
    val now = SystemClock.elapsedRealtime()
    request?.method = "get"

    // Asks the callback to prepare the UA jar only while YodaXCache has no supplier; a null
    // callback skips this step.
    if (YodaXCache.uaJarSupplier == null) {
      YodaLogUtil.i("YodaXCache", "--- prepareUaJar, before callback")

      // ua jar 加载
      xCacheCallBack?.prepareUaJar()
    }

    val requestUa = StringBuilder(YodaXCache.globalWebViewUA).also { ua ->
      YodaXCache.webViewUAJar.run {
        appendGlobal(Azeroth2.appContext, ua)
        appendRuntime(Azeroth2.appContext, null, ua,originUrl)

        // Title info is appended only when appTitleUa is explicitly true; null counts as off.
        if (cacheConfig.appTitleUa == true) {
          appendTitleInfo(Azeroth2.appContext, null, ua, originUrl)
        }
      }

    }.toString()
    request?.requestHeaders?.put("User-Agent",requestUa)

    request?.requestHeaders?.put("Upgrade-Insecure-Requests","1")
    request?.requestHeaders?.put("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9")

    request?.requestHeaders?.put("Accept-Language", ContentConstants.getLocaleList())

    YodaLogUtil.d("YodaXCache", "[YodaXCache] prepare_header_cost:${SystemClock.elapsedRealtime()-now}")
  }

}
