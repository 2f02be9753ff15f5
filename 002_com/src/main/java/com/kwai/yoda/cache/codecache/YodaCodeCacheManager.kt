/*
 * Keeps compiled V8 code cache for offline web packages on disk under
 * filesDir/yoda_code_cache/<engine tag>/<hyId>/<relative js path>, and removes it again. init
 * stores the engine's cached-data tag and support flag, then after a configured delay trims or
 * wipes the folders and replays generate requests that arrived before it. Reads return the cache
 * files already present, keyed by relative path, and schedule a background check against the
 * offline package. Generation finds the missing files on one dedicated scheduler and hands them to
 * YodaKwService on the main thread. A page counter and once-per-process flags start regeneration
 * of high-quality packages when the app is idle or in the background.
 */
package com.kwai.yoda.cache.codecache

import android.util.Log
import com.kuaishou.webkit.extension.KsWebExtensionStatics
import com.kuaishou.webkit.extension.KsWebView
import com.kuaishou.webkit.extension.KwSdk
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.skywalker.ext.clear
import com.kwai.middleware.skywalker.ext.fileSize
import com.kwai.yoda.Yoda
import com.kwai.yoda.cache.YodaXConfig
import com.kwai.yoda.cache.codecache.model.CodeCacheInfo
import com.kwai.yoda.cache.codecache.service.YodaKwService
import com.kwai.yoda.helper.YodaSwitchHelper
import com.kwai.yoda.offline.OfflinePackageHandler
import com.kwai.yoda.store.db.offline.OfflinePackageMatchInfoDB
import com.kwai.yoda.util.YodaLogUtil
import com.smile.gifmaker.thread.ElasticExecutorService
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

object YodaCodeCacheManager {
  /**
   * Seconds to wait before the idle and background important-cache checks start their work.
   */
  private const val BACKGROUND_WORK_DELAY_S = 3L
  /**
   * Used for three things: the folder name under filesDir, the path prefix stripped when cache
   * paths are turned into urls, and the name of the elastic executor.
   */
  const val ROOT_FOLDER = "yoda_code_cache"
  const val TAG = "YodaCodeCache"

  /**
   * Set by every init call, including the non-KsWebView case, which bails out at once. Before
   * init, generate requests are queued; after init without a tag, they are dropped.
   */
  @Volatile
  private var mHasInited = false

  /**
   * Stays null until init reads a non-empty tag from the engine. Each tag gets its own subfolder,
   * so caches written by a different engine version are kept apart.
   */
  @Volatile
  private var mCodeCacheTag: String? = null

  @Volatile
  private var mIsCodeCacheSupported = false

  /**
   * Makes checkImportant schedule its delayed work at most once per process.
   */
  private var mImportantCacheChecked = false

  /**
   * Counts pages between onPageStart and onPageFinished; zero is treated as idle by isIdleState.
   */
  private var mUsingPageCount = 0

  /**
   * Makes onBackground schedule its delayed work at most once per process.
   */
  private var mBackGroundImportantCacheChecked = false

  /**
   * All disk scanning, deletion and trimming in this object is subscribed on this scheduler.
   */
  private var mSchedulers: Scheduler =
    Schedulers.from(ElasticExecutorService.getElasticExecutor(ROOT_FOLDER, 0))

  /**
   * LazyCacheTaskParams is a plain class with identity equality, so two requests with the same
   * values are both kept. Copy-on-write lets executeDelayGenerateTask iterate while other threads
   * add.
   */
  private val mDelayCodeCacheTask = CopyOnWriteArraySet<LazyCacheTaskParams>()

  @JvmStatic
  fun init(isKsWebView: Boolean) {
    YodaLogUtil.i(TAG, "init() called with: isKsWebView = $isKsWebView")
    mHasInited = true

    // Without KsWebView no tag is ever stored. Queued requests are discarded here, and later ones
    // are not queued because mHasInited is already true.
    if (!isKsWebView) {
      YodaLogUtil.i(TAG, "init() is not ks webview")
      mDelayCodeCacheTask.clear()
      return
    }

    // A repeated init after a tag was stored does nothing, so the delayed trim and replay run only
    // once.
    if (!mCodeCacheTag.isNullOrEmpty()) {
      YodaLogUtil.i(TAG, "init() has inited")
      return
    }

    val codeCacheTag = KsWebExtensionStatics.getV8CachedDataVersionTag()
    if (codeCacheTag.isNullOrEmpty()) {
      YodaLogUtil.i(TAG, "init() codeCacheTag is null or empty")
      mDelayCodeCacheTask.clear()
      return
    }

    YodaLogUtil.i(TAG, "init() called with: codeCacheTag = $codeCacheTag")
    val yodaStorage = Yoda.get().yodaStorage
    yodaStorage.putCodeCacheTag(codeCacheTag)

    mCodeCacheTag = codeCacheTag
    mIsCodeCacheSupported = KsWebView.isCompileJsAndGenCodeCacheSupported()
    if (!mIsCodeCacheSupported) {
      YodaLogUtil.i(TAG, "init() not support code cache by WebView core")
      mDelayCodeCacheTask.clear()
      return
    }

    // After the delay, on mSchedulers: if the current tag folder exists it is trimmed by size.
    // Otherwise clearSync deletes the whole root, including folders of other tags. Only then are
    // the queued generate requests replayed, since they need the tag.
    Single.timer(YodaSwitchHelper.getCodeCacheDelaySecondTime(), TimeUnit.SECONDS)
      .map {
        if (getTagDir().exists()) {
          removeLruCache()
        } else {
          clearSync()
        }
        executeDelayGenerateTask()
      }
      .subscribeOn(mSchedulers)
      .subscribe(
        { YodaLogUtil.i(TAG, "init: removeLruCache succeed") },
        { YodaLogUtil.e(TAG, it) }
      )
  }

  /**
   * Deletes the whole root folder, every tag, on mSchedulers and returns at once.
   */
  @JvmStatic
  fun clear() {
    YodaLogUtil.i(TAG, "clear() called")
    Single.fromCallable {
      clear(getRootFolder())
    }.subscribeOn(mSchedulers)
      .subscribe(
        { YodaLogUtil.i(TAG, "Code cache cleared.") },
        { YodaLogUtil.e(TAG, it) }
      )
  }

  @JvmStatic
  fun clearSync() {
    YodaLogUtil.i(TAG, "clearSync() called")
    clear(getRootFolder())
  }

  @JvmStatic
  fun clearOnLowDiskMode() {
    YodaLogUtil.i(TAG, "clearOnLowDiskMode() called")
    if (!hasTag()) {
      YodaLogUtil.i(TAG, "clearOnLowDiskMode() tag is null")
      return
    }

    val highQualityCodeCache = YodaXConfig.getHighQualityCodeCache()
    // listFiles returns null when the tag folder is missing, and then nothing is deleted. Each
    // package folder whose name is not in the high-quality list is removed.
    getTagDir().listFiles()?.filter { !highQualityCodeCache.contains(it.name) }?.forEach {
      YodaLogUtil.d(TAG, "clearOnLowDiskMode: clear hyId = ${it.name}")
      clear(it)
    }
  }

  /**
   * Checks run in this order: disabled by config (existing cache is deleted), no tag (queued only
   * before init), not supported by the core, then low disk with a hyId outside the high-quality
   * list. Only if all pass does work start: missing files are computed on mSchedulers and the
   * service is started on the main thread.
   */
  fun generateCodeCache(hyId: String, offlineDir: String, version: Int) {
    YodaLogUtil.d(TAG, "generateCodeCache() called with: hyId = $hyId, rootDir = $offlineDir, version = $version")
    if (!YodaXConfig.enableCodeCacheGenerate(hyId)) {
      YodaLogUtil.i(TAG, "generateCodeCache: code cache is disabled which hyId = $hyId")
      // 该 hyId config 内禁用可以主动删除旧的 code cache
      if (hasTag()) {
        clear(getPackageDir(hyId))
      }
      return
    }
    if (!hasTag()) {
      YodaLogUtil.w(TAG, "generateCodeCache tag is null.")
      if (!mHasInited) {
        YodaLogUtil.w(TAG, "generateCodeCache() has not inited(), task will execute later.")
        mDelayCodeCacheTask.add(
          LazyCacheTaskParams(
            hyId,
            offlineDir,
            version
          )
        )
      }
      return
    }

    when {
      !mIsCodeCacheSupported -> {
        YodaLogUtil.w(TAG, "Code cache generating is not supported by webview core.")
        return
      }
      // In low-disk mode only hyIds in the high-quality list may still generate.
      Azeroth2.paramExtractor.isLowDiskMode() && !YodaXConfig.getHighQualityCodeCache()
        .contains(hyId) -> {
        YodaLogUtil.d(TAG, "generateCodeCache: in low disk mode and hyId not in high quality list")
        return
      }
    }

    Single.fromCallable { getNeedGenerateFilesInfo(hyId, offlineDir) }
      .subscribeOn(mSchedulers)
      .observeOn(AzerothSchedulers.mainThread())
      .subscribe(
        { startCodeCacheGenerateService(it) },
        { YodaLogUtil.e(TAG, it) }
      )
  }

  /**
   * 获取无破损的离线包内文件的code cache列表
   * 该接口只负责提供已存在的列表，后续会异步生成新的 code cache
   *
   * @return 对应hyId包中url:file成对列表
   */
  fun getCodeCacheFiles(hyId: String, offlineDir: String, hyVersion: Int): Map<String, File> {
    YodaLogUtil.i(TAG, "getCodeCacheList() called with: hyId = $hyId, offlineDir = $offlineDir, version = $hyVersion")
    val startTime = System.currentTimeMillis()

    // Each failed precondition throws IllegalStateException with its own message, outside the try
    // below, so it reaches the caller unwrapped.
    when {
      !YodaXConfig.enableCodeCacheGenerate(hyId) -> {
        YodaLogUtil.w(TAG, "getCodeCacheFiles: code cache is disabled which hyId = $hyId")
        throw IllegalStateException("disabled by generate switch.")
      }
      !hasTag() -> {
        YodaLogUtil.w(TAG, "getCodeCacheFiles tag is null.")
        if (!mHasInited) {
          YodaLogUtil.w(TAG, "getCodeCacheFiles() has not inited()")
          throw IllegalStateException("has not inited.")
        }
        throw IllegalStateException("tag is null.")
      }
      !mIsCodeCacheSupported -> {
        YodaLogUtil.w(TAG, "getCodeCacheFiles() Code cache generating is not supported by webview core.")
        throw IllegalStateException(if (KwSdk.useKsWebView()) "kswebview not supported." else "system webview not supported.")
      }
    }
    if (Azeroth2.isDebug) {
      YodaLogUtil.d(TAG, "getCodeCacheFiles: check cost ${System.currentTimeMillis() - startTime}")
    }

    return try {
      val packageDir = getPackageDir(hyId)
      YodaLogUtil.i(TAG, "getCodeCacheFiles  packageDir = $packageDir")
      // Passing true also deletes direct subfolders of the package folder that hold no js files.
      val files = getAllJsFiles(packageDir, true)
      // Keys are paths relative to the package folder; for example
      // …/yoda_code_cache/T/abc/js/main.js with tag T and hyId abc becomes "js/main.js".
      val cacheMap = files.map {
        getUrlFromCacheFilePath(hyId, it.absolutePath) to it
      }.toMap()

      // The check against the offline package runs after the delay, well after this map has been
      // returned. It may delete files that are in the returned map and may start generation for
      // missing ones.
      Single.timer(YodaSwitchHelper.getCodeCacheDelaySecondTime(), TimeUnit.SECONDS)
        .map { checkCodeCacheInfo(hyId, offlineDir, cacheMap) }
        .subscribeOn(mSchedulers)
        .observeOn(AzerothSchedulers.mainThread())
        .subscribe(
          {
            YodaLogUtil.d(TAG, "getCodeCacheFiles: generateMissingCache success")
            startCodeCacheGenerateService(it)
          },
          { YodaLogUtil.e(TAG, it) }
        )

      // Refreshing lastModified marks the package as recently used, which removeLruCache uses for
      // ordering.
      if (packageDir.exists()) {
        packageDir.setLastModified(System.currentTimeMillis())
      }

      YodaLogUtil.d(TAG, "getCodeCacheFiles: result size = ${cacheMap.size}")
      if (Azeroth2.isDebug) {
        YodaLogUtil.d(TAG, "getCodeCacheFiles: cost time ${System.currentTimeMillis() - startTime} for function")
      }
      cacheMap
    } catch (e: Exception) {
      YodaLogUtil.e(TAG, e)
      throw RuntimeException("exception while get code cache", e)
    }
  }

  /**
   * Reads the cache of an explicitly given tag. It needs neither init nor core support, schedules
   * no background check and does not touch lastModified.
   */
  fun getCodeCacheFilesByTag(
    hyId: String,
    offlineDir: String,
    hyVersion: Int,
    codeCacheTag: String?
  ): Map<String, File> {
    YodaLogUtil.i(
      TAG,
      "getCodeCacheFilesByTag called with: hyId = $hyId, offlineDir = $offlineDir, version = $hyVersion, codeCacheTag = $codeCacheTag"
    )
    val startTime = System.currentTimeMillis()

    if (codeCacheTag.isNullOrEmpty()) {
      throw IllegalStateException("tag is empty.")
    }

    if (!YodaXConfig.enableCodeCacheGenerate(hyId)) {
      YodaLogUtil.w(TAG, "getCodeCacheFilesByTag: code cache is disabled which hyId = $hyId")
      throw IllegalStateException("disabled by generate switch.")
    }

    return try {
      val rootDir = File(getRootFolder(), codeCacheTag)
      val packageDir = File(rootDir, hyId)
      YodaLogUtil.i(TAG, "getCodeCacheFilesByTag  packageDir = $packageDir")
      val files = getAllJsFiles(packageDir, true)
      val cacheMap = files.map {
        getUrlFromCacheFilePathByTag(hyId, it.absolutePath, codeCacheTag) to it
      }.toMap()
      YodaLogUtil.d(TAG, "getCodeCacheFilesByTag: result size = ${cacheMap.size}")
      if (Azeroth2.isDebug) {
        YodaLogUtil.d(TAG, "getCodeCacheFilesByTag: cost time ${System.currentTimeMillis() - startTime} for function")
      }
      cacheMap
    } catch (e: Exception) {
      YodaLogUtil.e(TAG, e)
      throw RuntimeException("getCodeCacheFilesByTag exception ", e)
    }
  }

  fun onPageStart() {
    mUsingPageCount++
    YodaLogUtil.d(TAG, "onPageStart: $mUsingPageCount")
  }

  fun onPageFinished() {
    // Floored at zero, so an unmatched finish never makes the count negative. Reaching zero
    // triggers checkImportant.
    mUsingPageCount = if (mUsingPageCount <= 1) 0 else mUsingPageCount - 1
    YodaLogUtil.d(TAG, "onPageFinished: $mUsingPageCount")

    if (mUsingPageCount == 0) {
      checkImportant()
    }
  }

  /**
   * The flag is set only after the preconditions pass, so a call made before init can succeed
   * later. Unlike checkImportant, the delayed work does not check for idle.
   */
  fun onBackground() {
    YodaLogUtil.d(TAG, "onBackground() called")

    if (mBackGroundImportantCacheChecked) {
      YodaLogUtil.d(TAG, "onBackground() checked in this app life")
      return
    }

    when {
      !hasTag() -> {
        YodaLogUtil.w(TAG, "onBackground Please call inited() first.")
        return
      }
      !mIsCodeCacheSupported -> {
        YodaLogUtil.w(TAG, "onBackground Code cache generating is not supported by webview core.")
        return
      }
    }
    mBackGroundImportantCacheChecked = true

    Single.timer(BACKGROUND_WORK_DELAY_S, TimeUnit.SECONDS)
      .subscribeOn(mSchedulers)
      .subscribe(
        {
          YodaLogUtil.d(TAG, "onBackground() start to work")
          checkImportantCodeCache()
        },
        { YodaLogUtil.d(TAG, "onBackground() error $it") }
      )

    YodaLogUtil.d(TAG, "onBackground() start delay")
  }

  /**
   * Idle is checked again after the delay. If a page started in the meantime, the work is skipped,
   * but the flag stays set, so this path will not try again in this process.
   */
  fun checkImportant() {
    YodaLogUtil.d(TAG, "checkImportant() called")
    if (mImportantCacheChecked) {
      YodaLogUtil.d(TAG, "checkImportant() checked in this app life")
      return
    }
    when {
      !hasTag() -> {
        YodaLogUtil.w(TAG, "checkImportant Please call inited() first.")
        return
      }
      !mIsCodeCacheSupported -> {
        YodaLogUtil.w(TAG, "checkImportant Code cache generating is not supported by webview core.")
        return
      }
    }
    mImportantCacheChecked = true

    Single.timer(BACKGROUND_WORK_DELAY_S, TimeUnit.SECONDS)
      .subscribeOn(mSchedulers)
      .subscribe(
        {
          YodaLogUtil.d(TAG, "checkImportant() start to work")
          if (isIdleState()) {
            checkImportantCodeCache()
          }
        },
        { YodaLogUtil.d(TAG, "checkImportant() error $it") }
      )

    YodaLogUtil.d(TAG, "checkImportant() start delay")
  }

  /**
   * Deletes all cache of one package under the current tag; it does nothing before a tag exists.
   */
  fun dropCodeCache(hyId: String) {
    YodaLogUtil.d(TAG, "dropCodeCache() called with: hyId = $hyId")

    if (!hasTag()) {
      YodaLogUtil.w(TAG, "Please call inited() first.")
      return
    }

    YodaLogUtil.d(TAG, "dropCodeCache: clear package dir")
    val packageDir = getPackageDir(hyId)
    clear(packageDir)
  }

  internal fun isIdleState() = mUsingPageCount == 0

  /**
   * Compares offline js files (at or above the minimum size) with the existing cache by relative
   * path and returns those with no cache. The folder is touched only when something needs
   * generating.
   */
  internal fun getNeedGenerateFilesInfo(hyId: String, offlineDir: String): List<CodeCacheInfo> {
    val offlineFilesInfo = getOfflineFiles(hyId, offlineDir)
    val packageDir = getPackageDir(hyId)
    val packageFiles = getAllJsFiles(packageDir)
    val packageFilesCache = packageFiles.map {
      getUrlFromCacheFilePath(hyId, it.absolutePath) to it
    }.toMap()
    val needGenerateFiles =
      getMissingCachesInfo(hyId, packageFilesCache, offlineFilesInfo)
    if (needGenerateFiles.isNotEmpty() && packageDir.exists()) {
      packageDir.setLastModified(System.currentTimeMillis())
    }
    return needGenerateFiles
  }

  /**
   * Cache files whose url no longer exists in the offline package are deleted. For example, cached
   * {a.js, b.js} and offline {a.js, c.js}: b.js is deleted and c.js is returned for generation.
   */
  internal fun checkCodeCacheInfo(
    hyId: String,
    offlineDir: String,
    cachedFiles: Map<String, File>
  ): List<CodeCacheInfo> {
    YodaLogUtil.d(
      TAG, "generateMissingCache() called with: hyId = $hyId, offlineDir = $offlineDir, " +
        "cachedFiles = $cachedFiles"
    )

    val offlineFiles = getOfflineFiles(hyId, offlineDir)
    val files = mutableListOf<File>()
    val avaliableCacheFiles = mutableMapOf<String, File>().apply {
      for ((url, file) in cachedFiles) {
        if (offlineFiles.containsKey(url)) {
          put(url, file)
        } else {
          files.add(file)
        }
      }
    }
    files.forEach {
      clear(it)
    }

    // The kept keys are a subset of the offline keys, so equal sizes mean nothing is missing and
    // the second scan is skipped.
    return if (avaliableCacheFiles.size < offlineFiles.size) {
      getMissingCachesInfo(hyId, avaliableCacheFiles, offlineFiles)
    } else emptyList()
  }

  private fun getOfflineFiles(hyId: String, offlineDir: String): Map<String, File> {
    val offlineMinSize = YodaSwitchHelper.getCodeCacheMinFileSize()
    // Files below the minimum size never get a cache entry. Any cache for them counts as stale in
    // checkCodeCacheInfo.
    return getAllJsFiles(File(offlineDir)).filter {
      it.length() >= offlineMinSize
    }.map {
      getUrlFromOfflineFilePath(hyId, it.absolutePath) to it
    }.toMap()
  }

  /**
   * Builds one CodeCacheInfo per offline url with no cache entry. It holds the url, the offline
   * source path and the target path packageDir/url.
   */
  private fun getMissingCachesInfo(
    hyId: String,
    cacheFilesInfo: Map<String, File>,
    offlineFilesInfo: Map<String, File>
  ): List<CodeCacheInfo> {
    return mutableMapOf<String, File>().apply {
      for ((k, v) in offlineFilesInfo) {
        if (!cacheFilesInfo.containsKey(k)) {
          put(k, v)
        }
      }
    }.map {
      CodeCacheInfo(
        it.key,
        offlineFilesInfo[it.key]?.absolutePath.orEmpty(),
        File(getPackageDir(hyId), it.key).absolutePath
      )
    }.filter {
      it.jsSourcePath.isNotEmpty()
    }
  }

  internal fun checkImportantCodeCache() {
    YodaLogUtil.i(TAG, "checkImportantCodeCache() called")
    Observable.fromCallable {
      val highQualityConfig = YodaXConfig.getHighQualityCodeCache()
      YodaLogUtil.d(TAG, "checkImportantCodeCache: importantCodeCache config size = ${highQualityConfig.size}")
      if (highQualityConfig.isEmpty()) return@fromCallable emptyList<OfflinePackageMatchInfoDB>()

      val dao = Yoda.get().yodaStorage.database.offlinePackageMatchInfoDao
      val importantPackageInfo = dao.getInHyIds(highQualityConfig)
      YodaLogUtil.d(TAG, "checkImportantCodeCache: importantPackageInfo size = ${importantPackageInfo.size}")
      if (importantPackageInfo.isEmpty()) return@fromCallable emptyList<OfflinePackageMatchInfoDB>()

      // packages whose code cache already covers every js file of the offline package
      val cachedHyIdNames =
        getTagDir().listFiles()?.filter {
          if (highQualityConfig.contains(it.name)) {
            val zipFileCount =
              getAllJsFiles(OfflinePackageHandler.getPackageFileFolder(it.name)).size
            val cacheFileCount = getAllJsFiles(it).size
            zipFileCount <= cacheFileCount
          } else {
            false
          }
        }?.map {
          it.name
        }
      // If no package is covered, every high-quality package in the database is regenerated.
      if (cachedHyIdNames.isNullOrEmpty())
        importantPackageInfo
      else {
        YodaLogUtil.d(TAG, "checkImportantCodeCache: cachedHyIdNames size = ${cachedHyIdNames.size}")
        importantPackageInfo.filter {
          !cachedHyIdNames.contains(it.hyId)
        }
      }
    }.subscribeOn(mSchedulers)
      .flatMapIterable { it }
      .subscribe(
        {
          Log.d(TAG, "checkImportantCodeCache: generateCodeCache ${it.hyId}")
          generateCodeCache(
            it.hyId,
            OfflinePackageHandler.getPackageFileFolder(it.hyId).absolutePath,
            it.version
          )
        },
        { YodaLogUtil.e(TAG, "checkImportantCodeCache: $it") }
      )
  }

  /**
   * An empty list starts no service.
   */
  internal fun startCodeCacheGenerateService(codeCacheInfos: List<CodeCacheInfo>) {
    YodaLogUtil.i(TAG, "startCodeCacheGenerateService: ready to start service with ${codeCacheInfos.size} js files")
    if (codeCacheInfos.isEmpty()) {
      return
    }

    YodaKwService.start(Azeroth2.appContext, codeCacheInfos)
  }

  /**
   * Uses the current tag. A path that lacks the prefix maps to "", so such files share a single
   * empty key.
   */
  private fun getUrlFromCacheFilePath(hyId: String, path: String): String {
    return path.substringAfter("$ROOT_FOLDER/$mCodeCacheTag/$hyId/", "")
  }

  private fun getUrlFromCacheFilePathByTag(
    hyId: String,
    path: String,
    codeCacheTag: String
  ): String {
    return path.substringAfter("$ROOT_FOLDER/$codeCacheTag/$hyId/", "")
  }

  private fun getUrlFromOfflineFilePath(hyId: String, path: String): String {
    return path.substringAfter("yoda_offline_package/$hyId/", "")
  }

  /**
   * Recursion is depth-first. Only the top call can pass clearEmptyFolder, because nested calls
   * use the default false, so only direct child folders without js files are deleted. A subtree
   * that overflows the stack is logged and skipped.
   */
  private fun getAllJsFiles(
    rootDir: File,
    clearEmptyFolder: Boolean = false
  ): List<File> {
    val jsFiles = mutableListOf<File>()

    if (!rootDir.exists()) {
      YodaLogUtil.w(TAG, "getAllJsFiles: rootDir is not exists")
      return emptyList()
    }
    rootDir.listFiles()?.forEach {
      if (it.isDirectory) {
        try {
          val result = getAllJsFiles(it)
          if (clearEmptyFolder && result.isEmpty()) {
            clear(it)
          } else {
            jsFiles.addAll(result)
          }
        } catch (e: StackOverflowError) {
          YodaLogUtil.e(TAG, e)
        }
      } else if (it.isJsFile()) {
        jsFiles.add(it)
      }
    }
    return jsFiles
  }

  fun File?.isJsFile(): Boolean {
    // The extension match ignores case, so MAIN.JS counts; a null receiver gives false.
    return this?.extension?.toLowerCase(Locale.US) == "js"
  }

  /**
   * Runs from init's delayed task after the tag and support flag are set, so the replayed calls
   * pass the hasTag check and are not queued again.
   */
  internal fun executeDelayGenerateTask() {
    YodaLogUtil.i(TAG, "executeDelayGenerateTask() called")
    if (mDelayCodeCacheTask.isEmpty()) {
      YodaLogUtil.i(TAG, "executeDelayGenerateTask() task queue is empty")
      return
    }

    mDelayCodeCacheTask.forEach {
      YodaLogUtil.d(TAG, "executeDelayGenerateTask: delay to generate code cache with hyId = ${it.hyId}")
      generateCodeCache(it.hyId, it.rootDir, it.version)
    }
    mDelayCodeCacheTask.clear()
  }

  // region PATH

  private fun hasTag(): Boolean {
    // A null check is enough, because init never stores an empty tag.
    return mCodeCacheTag != null
  }

  private fun getPackageDir(hyId: String): File {
    return File(getTagDir(), hyId)
  }

  /**
   * Throws until init has stored a tag; every package path goes through here.
   */
  internal fun getTagDir(): File {
    if (!hasTag()) {
      throw IllegalStateException("Please call inited() first.")
    }
    return File(getRootFolder(), mCodeCacheTag!!)
  }

  internal fun getRootFolder(): File {
    return File(Azeroth2.appContext.filesDir, ROOT_FOLDER)
  }
  // endregion

  internal fun removeLruCache() {
    YodaLogUtil.i(TAG, "removeLruCache() called")
    val currentDir = getTagDir()
    val files = currentDir.listFiles()
    if (files.isNullOrEmpty()) {
      return
    }
    if (files.size > 1) {
      files.sortBy { it.lastModified() }
    }
    var deleteCount = 0
    val count = files.size
    val deleteList = mutableListOf<String>()
    while (deleteCount < count && currentDir.fileSize() > YodaSwitchHelper.getCodeCacheMaxSize()) {
      val file = files[deleteCount]
      YodaLogUtil.d(TAG, "removeLruCache: ${file.path}")
      clear(file)
      deleteList.add(file.name)
      deleteCount++
    }
    // The loop can remove every package if the folder still exceeds the limit.
    if (deleteCount == count) {
      YodaLogUtil.w(TAG, "removeLruCache: all code cache has been deleted")
    }
  }

  /**
   * Holds one generate request queued before init; rootDir is the offline package folder path.
   */
  private class LazyCacheTaskParams(
    val hyId: String,
    val rootDir: String,
    val version: Int
  )
}
