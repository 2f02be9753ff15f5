/*
 * Decides how to warm up a page from its OfflineFileMatcher, keeping only the matched packages
 * whose manifest file exists. If none remain, it adds the configured no-hy hosts to the
 * pre-connect list and may pre-connect at once. Otherwise, when blink is enabled, it fetches all
 * responses and injects each one into the memory cache, or queues it until an injector exists. It
 * then passes the list to YodaXCache.prepareOfflineConnect.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.connect.pre.YodaPreConnectManager
import com.kwai.yoda.offline.OfflineFileMatcher
import com.kwai.yoda.offline.OfflinePackageHandler
import com.kwai.yoda.session.logger.webviewload.XCacheInfo
import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.functions.Consumer

import java.util.Arrays

internal class PrepareOfflineConsumer(
  private val cacheConfig: YodaXConfig.CacheConfig,
  private val prepareTask: XCacheInfo
): Consumer<OfflineFileMatcher> {
  override fun accept(matcher: OfflineFileMatcher?) {
    // A null matcher yields a null list, which takes the empty branch below.
    val offlineList = matcher?.allMatchOfflineList?.filter { OfflinePackageHandler.isManifestFileExists(it.hyId) }
    if (offlineList.isNullOrEmpty()) {
      YodaLogUtil.i("YodaXCache", "offlineList isNullOrEmpty")
      //no hyid matched, pre-connect the configured hosts
      cacheConfig.ksPreConnectNoHyHostList?.takeIf { it.isNotEmpty() }?.run {
        prepareTask.prepareConnectHostList.addAll(this)
        // Pre-connects now only when ksPreConnectBefore is set; otherwise the hosts just sit in
        // prepareConnectHostList.
        if(YodaPreConnectManager.ksPreConnectBefore){
          YodaPreConnectManager.ksPreConnectOrDNSResolve(prepareTask)
          YodaLogUtil.d("YodaXCache","[YodaXCache] ksPreConnectUrl on main, only no hyid")
        }
      }
      return
    }
    //拿到匹配出来的离线包 根据配置查看是否使用 blink
    if (cacheConfig.enableBlink == true) {
      // Unset options default to useLastCodeCache true, needJsCodeCache false, blinkOnlyOnce false
      // and blinkOnlyJs true, while enableCodeCache counts only when explicitly true.
      matcher?.getAllResponses(offlineList,cacheConfig.enableCodeCache == true,cacheConfig.useLastCodeCache?:true,

        cacheConfig.needJsCodeCache?:false, cacheConfig.blinkOnlyOnce?:false, cacheConfig.blinkOnlyJs?:true)
        ?.subscribe({

          YodaLogUtil.i(
            "YodaXCache",
            "[YodaXCache] prepareInjectMemory, prepare_inject_resource: ${if (it != null && it.needInjectUrls != null)Arrays.toString(it.needInjectUrls) else null} , mimeType: ${it.mimeType}, responseHeaders size:${it.responseHeaders?.size}, datas size:${it.datas?.size} at thread: ${Thread.currentThread().name}, time:${System.currentTimeMillis()}"
          )
          if (KsBlinkMemoryHelper.memoryInjector == null) {
            //可能还没有prepare完成 加入到小车里面 延迟注入
            prepareTask.waitInjectBlinkList.add(it)
          } else {
            // Sets blinkSupport only while it is still null, so an earlier false is kept.
            if (prepareTask.blinkSupport == null) {
              prepareTask.blinkSupport = true
            }
            //注入缓存文件到MemoryCache中
            YodaXCache.injectMemoryCache(it, prepareTask)
          }

        },PrepareOfflineErrorConsumer)
    }
    // Runs whether or not blink is enabled.
    YodaXCache.prepareOfflineConnect(offlineList, prepareTask, cacheConfig)
  }

}
