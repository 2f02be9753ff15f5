/*
 * Preloads Lottie compositions from local JSON files and caches them by file path, so a later
 * refresh can skip parsing. preCacheRefreshResource starts an asynchronous parse and keeps its
 * task and listeners in sTaskCache until it succeeds or fails. requestRefreshResourceSync returns
 * a cached result or parses synchronously, then detaches any pending task's listeners.
 */
package com.kwai.library.widget.refresh.lottie

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * refresh的动画缓存管理类，用于刷新资源预加载
 */
object KwaiRefreshLottieManager {

  /**
   * 临时缓存解析成功的结果
   * key 为 文件路径
   */
  private val sResultCache: ConcurrentHashMap<String, LottieComposition> by lazy { ConcurrentHashMap(2) }

  /**
   * 临时缓存未执行完的异步任务指令
   * key 为 文件路径
   */
  private val sTaskCache by lazy { ConcurrentHashMap<String, Triple<LottieTask<LottieComposition>, LottieListener<LottieComposition>, LottieListener<Throwable>>>(2) }

  /**
   * 刷新预加载：异步操作，解析成功后写入 sResultCache
   */
  fun preCacheRefreshResource(filePath: String?) {
    if (filePath.isNullOrBlank()) return

    // Only a task still pending blocks a new one; finished tasks are removed, so a path already in
    // sResultCache is parsed again.
    if (sTaskCache.containsKey(filePath)) return

    // Errors opening the file, such as a missing path, are swallowed and leave no task recorded.
    runCatching {
      val lottieListener = LottieListener<LottieComposition> {
        sTaskCache.remove(filePath)
        sResultCache[filePath] = it
      }
      val lottieFailureListener = LottieListener<Throwable> {
        sTaskCache.remove(filePath)
      }
      val lottieTask = LottieCompositionFactory
        .fromJsonInputStream(FileInputStream(File(filePath)), filePath)
        .addListener(lottieListener)
        .addFailureListener(lottieFailureListener)
      return@runCatching Triple(lottieTask, lottieListener, lottieFailureListener)
    }.onSuccess {
      sTaskCache[filePath] = it
    }
  }

  /**
   * 刷新: 同步操作，会优先从 sResultCache 读取结果
   * 若未命中则会从本地读取并清理掉预加载异步指令
   */
  fun requestRefreshResourceSync(filePath: String?): LottieComposition? {
    if (filePath.isNullOrBlank()) return null

    sResultCache[filePath]?.apply {
      return this
    }

    // A failed read or parse yields null rather than throwing.
    return runCatching {
      LottieCompositionFactory.fromJsonInputStreamSync(FileInputStream(File(filePath)), filePath).apply {
        value?.let {
          // Detaching the listeners keeps the async task from touching either map after the
          // synchronous result is stored.
          sTaskCache.remove(filePath)?.let { lottieTaskTriple ->
            lottieTaskTriple.first.removeListener(lottieTaskTriple.second)
            lottieTaskTriple.first.removeFailureListener(lottieTaskTriple.third)
          }

          sResultCache[filePath] = it
        }
      }
    }.getOrNull()?.value
  }
}
