/*
 * Keeps offline web packages on disk in step with the packages the server announces. At startup,
 * stored match info (what is installed) is loaded into cachedMatchInfo. requestPackageInfo sends
 * the installed list to the API, and handleUpdateResult merges each announced entry into
 * cachedRequestInfo. handleNetRequestInfo then downloads a patch or a full zip, unpacks it, and
 * loadMatchInfoFromRequestInfo rebuilds match info from the package manifest. Background work runs
 * on one executor-backed scheduler, every subscription is held through autoDispose, and listeners
 * hear of each change to either cache.
 */
package com.kwai.yoda.offline

import android.os.Build
import android.os.SystemClock

import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.download.IKwaiDownloader
import com.kwai.middleware.azeroth.download.KwaiDownloadRequest
import com.kwai.middleware.azeroth.net.response.AzerothApiError
import com.kwai.middleware.azeroth.net.response.AzerothApiObserver
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.leia.response.EmptyResponse
import com.kwai.middleware.skywalker.bus.MessageBus
import com.kwai.middleware.skywalker.ext.clear
import com.kwai.middleware.skywalker.ext.fileCount
import com.kwai.middleware.skywalker.ext.fileSize
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.middleware.skywalker.ext.nullAsTrue
import com.kwai.middleware.skywalker.ext.read
import com.kwai.middleware.skywalker.utils.MD5Utils
import com.kwai.middleware.skywalker.utils.NetworkUtils
import com.kwai.middleware.skywalker.utils.SystemUtils
import com.kwai.yoda.Yoda
import com.kwai.yoda.YodaError
import com.kwai.yoda.YodaInitConfig
import com.kwai.yoda.api.YodaApiService
import com.kwai.yoda.cache.codecache.YodaCodeCacheManager
import com.kwai.yoda.event.WebViewEventCommunication
import com.kwai.yoda.logger.YodaBatchLogger
import com.kwai.yoda.offline.log.DownloadStatusInfo
import com.kwai.yoda.offline.log.NotPatchCodeEnum
import com.kwai.yoda.offline.log.OfflinePackageLoadRecord
import com.kwai.yoda.offline.log.PatchFailError
import com.kwai.yoda.offline.model.BaseOfflinePackageInfo
import com.kwai.yoda.offline.model.ManifestContentParam
import com.kwai.yoda.offline.model.NetOfflinePackageInfo
import com.kwai.yoda.offline.model.OfflinePackageResponse
import com.kwai.yoda.store.YodaStorage
import com.kwai.yoda.store.db.offline.OfflinePackageMatchInfoDB
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB
import com.kwai.yoda.util.GsonUtil
import com.kwai.yoda.util.YodaLogUtil
import com.smile.gifmaker.thread.ElasticExecutorService

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import io.reactivex.ObservableEmitter
import kotlin.jvm.internal.Ref

/**
 *  离线包请求和下载处理类
 *  1. 本地包信息和  http 请求获取的包信息对比
 *  2. 如果不一致，下载 zip 包，并根据包信息，更新缓存
 */

open class OfflinePackageHandler constructor(config: YodaInitConfig) {
  /**
   * Holds every subscription started through autoDispose. dispose() cancels them all, and
   * autoDispose swaps in a fresh composite once this one is disposed, so work started later is
   * still tracked.
   */
  private var mCompositeDisposable = CompositeDisposable()

  /**
   * Set by initStorage inside init before initAppLifeEvent and initCache run. Reading it earlier
   * throws UninitializedPropertyAccessException.
   */
  protected lateinit var storage: YodaStorage
  
  // requestIds 缓存,加快速度，不用每次都用 DB 操作
  protected val cachedRequestInfo = ConcurrentHashMap<String, OfflinePackageRequestInfoDB>()
  // getResources 缓存,加快速度，不用每次都用 DB 操作
  protected val cachedMatchInfo = ConcurrentHashMap<String, OfflinePackageMatchInfoDB>()
  /**
   * Wraps the "yoda_offline" elastic executor. Cache loading, clearing, per-package download
   * chains and the parallel merge of server responses all run on it.
   */
  private var schedulers: Scheduler

  /**
   * elapsedRealtime of the last outgoing info request. It starts at 0, so the first throttle check
   * passes once uptime exceeds requestInterval. It is also used with responsePackageInfoRealTime
   * to measure durations for success records.
   */
  protected var requestPackageInfoRealTime: Long = 0L
  protected var responsePackageInfoRealTime: Long = 0L  //记录response请求的realtime时间，用于埋点计算从发出request到收到response的耗时
  /**
   * Notified on cache load, on request start and on every request or match info change.
   * addListener keeps entries unique.
   */
  protected var listeners: MutableList<OfflinePackageHandlerListener> = mutableListOf()
  // 请求离线包资源时间间隔
  private val requestInterval: Long

  /**
   * The order matters: storage is assigned first because the later steps can reach
   * requestPackageInfo and storage calls. The hyStorage, hyAppLife and hyCache timestamps bracket
   * each step for init timing.
   */
  init {
    val handler =
        ElasticExecutorService.getElasticExecutor("yoda_offline", 0) as Executor
    schedulers = Schedulers.from(handler)
    requestInterval = config.requestConfigTimeInterval
    Yoda.get().initSDKInfo.getHyInitInfo().hyStorageStart = System.currentTimeMillis()
    YodaLogUtil.i(TAG, "OfflinePackageHandler init start")
    initStorage()
    Yoda.get().initSDKInfo.getHyInitInfo().hyStorageEnd = System.currentTimeMillis()
    YodaLogUtil.i(TAG, "OfflinePackageHandler initStorage finish")
    initAppLifeEvent()
    Yoda.get().initSDKInfo.getHyInitInfo().hyAppLifeEnd = System.currentTimeMillis()
    YodaLogUtil.i(TAG, "OfflinePackageHandler initAppLifeEvent finish")
    initCache(config)
    YodaLogUtil.i(TAG, "OfflinePackageHandler init finish")
  }

  /**
   * Offline packages are disabled below API 21 or when the config's enableOfflinePackage check
   * does not pass. Every public entry that starts network work checks this first.
   */
  private fun shouldUseOfflineFeature(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return false
    }
    if (!Yoda.get().config?.enableOfflinePackage().nullAsTrue()) {
      return false
    }
    return true
  }

  private fun initStorage() {
    storage = Yoda.get().yodaStorage
  }

  /**
   * Copies every stored match info into cachedMatchInfo, keyed by hyId, off the calling thread. A
   * duplicate hyId keeps the last row read.
   */
  private fun initCache(config: YodaInitConfig) {
    if (!shouldUseOfflineFeature()) {
      return
    }
    val observable =
      Observable.fromCallable {
      YodaLogUtil.i(TAG, "initCache cachedMatchInfo start")
      Yoda.get().initSDKInfo.getHyInitInfo().hyCacheInitStart = System.currentTimeMillis()
      storage.getAllOfflinePackageMatchInfo().forEach {
        cachedMatchInfo[it.hyId] = it
      }
      YodaLogUtil.i(TAG, "initCache cachedMatchInfo finish")
      Yoda.get().initSDKInfo.getHyInitInfo().hyCacheInitEnd = System.currentTimeMillis()
    }
    autoDispose(
        observable
            .subscribeOn(schedulers)
            .subscribe({
                  YodaLogUtil.i(TAG, "Add offline package match info to cache size-${cachedMatchInfo.size}.")
                }, {
                  // An error ends the stream without the completion callback, so neither
                  // onCacheInit nor the cold-start request happens in that case.
                  YodaLogUtil.e(it)
                }, {
                  // This runs only after loading finishes, so the cold-start request reports
                  // packages read from storage rather than an empty cache.
                  listeners.forEach { listener -> listener.onCacheInit() }
                  if (config.isColdStartRequest) {
                    YodaLogUtil.i("Yoda offline cold start request.")
                    requestPackageInfo()
                  }
                }))
  }

  /**
   * Each ON_START app event asks for package info again, but only in the main process.
   * requestPackageInfo still applies the requestInterval throttle.
   */
  private fun initAppLifeEvent() {
    if (!shouldUseOfflineFeature()) {
      return
    }
    autoDispose(
        Azeroth2.registerAppLifeEvent()
            .subscribe({
                  if (it.type == "ON_START") {
                    if (SystemUtils.isInMainProcess(Azeroth2.appContext)) {
                      requestPackageInfo()
                    }
                  }
                }, {
                  YodaLogUtil.e(it)
                }))
  }

  fun getResponseRealTime() = responsePackageInfoRealTime

  /**
   * Runs clearSync on the scheduler and only logs the result or any error.
   */
  open fun clear() {
    autoDispose(
        Observable.fromCallable { clearSync() }
            .subscribeOn(schedulers)
            .subscribe(
                {
                  YodaLogUtil.i(TAG, "Clear all offline package info.")
                },
                {
                  YodaLogUtil.e(it)
                }))
  }

  /**
   * Deletes the root folder first, then empties both caches and both storage tables, all on the
   * caller's thread.
   */
  open fun clearSync() {
    clearOfflinePackage()
    clearAllPackageInfo()
  }

  /**
   * Drops every package not flagged important, removing its cache entries, storage rows, unpacked
   * folder and zip. Removing entries while iterating is allowed because ConcurrentHashMap
   * iterators are weakly consistent.
   */
  open fun clearOnLowDisMode() {
    cachedMatchInfo.values.forEach {
      // 删除非重要离线包
      if (!it.isImportant) {
        removeAllInfo(it.hyId)
        getPackageFileFolder(it.hyId).clear()
        getPackageZipFile(it.hyId).clear()
      }
    }
  }

  /**
   *  删除本地离线包根目录
   */
  fun clearOfflinePackage() {
    getRootFolder().clear()
  }

  /**
   *  删除本地所有 zip 包
   */
  fun clearOfflinePackageZip() {
    getPackageZipFolder().clear()
  }

  /**
   * Cancels all tracked work. The handler stays usable afterwards because autoDispose creates a
   * new composite on its next call.
   */
  fun dispose() {
    if (!mCompositeDisposable.isDisposed) {
      mCompositeDisposable.dispose()
    }
  }

  /**
   * Maps every child of the root folder except the zip folder to its size. For example, root
   * entries zip, patch and abc give keys patch and abc. If listFiles returns null, the map is
   * empty.
   */
  fun getOfflinePackageSizeMap(): Map<String, Long> {
    val map = mutableMapOf<String, Long>()
    getRootFolder().listFiles()?.forEach {
      if (!it.name.equals(DIR_NAME_PACKAGE_ZIP)) {
        map[it.name] = it.fileSize()
      }
    }
    return map
  }

  open fun addListener(listener: OfflinePackageHandlerListener) {
    if (listeners.contains(listener)) return
    listeners.add(listener)
  }

  open fun removeListener(listener: OfflinePackageHandlerListener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener)
    }
  }

  /**
   * Returns a snapshot list, so later cache changes do not affect a list already handed out.
   */
  fun getAllRequestInfo() = cachedRequestInfo.values.toList()

  fun getAllMatchInfo(): List<OfflinePackageMatchInfoDB> {
    return if (cachedMatchInfo.isEmpty()) {
      emptyList()
    } else {
      cachedMatchInfo.values.toList()
    }
  }

  fun getRequestInfo(hyId: String): OfflinePackageRequestInfoDB? {
    return cachedRequestInfo[hyId]
  }

  fun getMatchInfo(hyId: String): OfflinePackageMatchInfoDB? {
    return cachedMatchInfo[hyId]
  }

  /**
   * Builds match info from the server's latest announcement, so it can carry a newer version than
   * the installed package.
   */
  private fun getMatchInfoFromRequestInfo(hyId: String): OfflinePackageMatchInfoDB? {
    return getRequestInfo(hyId)?.run {
      OfflinePackageMatchInfoDB.fromRequestInfo(this)
    }
  }

  /**
   *  优先使用由 request info 转换出的 match info，没有时再取缓存的 match info
   */
  fun getLatestMatchInfo(hyId: String): OfflinePackageMatchInfoDB? {
    return getMatchInfoFromRequestInfo(hyId) ?: getMatchInfo(hyId)
  }

  /**
   * Synchronized so two triggers, such as cold start and app start, cannot both pass the interval
   * check. innerUpdateOfflinePackage stamps the request time before the lock is released. Returns
   * true only when a request was issued.
   */
  @Synchronized
  open fun requestPackageInfo(): Boolean {
    if (!shouldUseOfflineFeature()) {
      return false
    }
    if (shouldRequestPackageInfo()) {
      innerUpdateOfflinePackage()
      return true
    }
    return false
  }

  fun handleNetworkChanged() {
    YodaLogUtil.i(TAG, "Start to refresh package file because network changed")
    // Walks every announced package. Those that shouldPreDownload rejects under the current Wi-Fi
    // state are skipped, and the rest are marked DOWNLOADING in place and handed to their own
    // download chain.
    for ((_, value) in cachedRequestInfo) {
      if (!value.shouldPreDownload(isWifiConnected())) {
        YodaLogUtil.i("The package ${value.hyId} file do not refresh now.")
        continue
      }
      value.status = "DOWNLOADING"
      cachedRequestInfo[value.hyId] = value
      handleNetRequestInfo(value)
    }
  }

  fun handleLazyLoad(hyIds: List<String>) {
    YodaLogUtil.i("Start to refresh package file because network lazy load trigger")
    hyIds.forEach {
      // Ids with no announced request info are skipped. Only entries whose shouldLazyLoad holds
      // are downloaded.
      val info = cachedRequestInfo[it] ?: return@forEach
      if (info.shouldLazyLoad()) {
        info.status = "DOWNLOADING"
        cachedRequestInfo[info.hyId] = info
        handleNetRequestInfo(info)
      }
    }
  }

  fun handleInfoUpdate() {
    YodaLogUtil.i("Start to refresh package file because info update")
    // Uses the same selection as handleNetworkChanged and runs after a server response has been
    // merged into cachedRequestInfo.
    for ((_, value) in cachedRequestInfo) {
      if (!value.shouldPreDownload(isWifiConnected())) {
        YodaLogUtil.i("The package ${value.hyId} file do not refresh now.")
        continue
      }
      value.status = "DOWNLOADING"
      cachedRequestInfo[value.hyId] = value
      handleNetRequestInfo(value)
    }
  }

  fun downloadSpecialHyId(list: List<String>) {
    YodaLogUtil.i(TAG, "Start to downloadSpecialHyId:$list")
    // Takes only listed ids that are announced and not yet downloaded, ignoring network
    // preferences. filter copies the matches first, so reinserting entries does not disturb the
    // iteration.
    cachedRequestInfo.filter { list.contains(it.key) && !it.value.isDownloaded() }
        .forEach { (_, value) ->
          value.status = "DOWNLOADING"
          cachedRequestInfo[value.hyId] = value
          handleNetRequestInfo(value)
        }
  }

  /**
   *  获取本地可用离线包的信息，无效且无 zip 包的离线包会被清除
   */
  open fun getBasePackageInfo(report: Boolean = false): List<BaseOfflinePackageInfo> {
    // A package is valid when its folder and manifest exist. Example: a is valid, b lacks a
    // manifest but keeps its zip, and c lacks both. The result is list [a, b] and records [a], and
    // c is removed from cache and storage with a clean event.
    val packageList = mutableListOf<BaseOfflinePackageInfo>()
    val records = mutableListOf<OfflinePackageLoadRecord>()
    val invalidIds = mutableListOf<String>()
    for ((hyId, matchInfo) in cachedMatchInfo) {
      if (!isPackageFileValid(hyId)) {
        YodaLogUtil.i("The $hyId package is invalid.")
        if (isZipFileExists(hyId)) {
          packageList.add(BaseOfflinePackageInfo(hyId, matchInfo.version))
        } else {
          invalidIds.add(hyId)
          YodaBatchLogger.reportOfflineEvent(OfflinePackageLoadRecord.createClean(matchInfo))
        }
        // Request info for an invalid package is reset unless it is downloading, so later triggers
        // can fetch it again.
        val requestInfo = getRequestInfo(hyId)
        if (requestInfo != null && !requestInfo.isDownloading()) {
          requestInfo.resetStatus()
          updateRequestInfo(requestInfo)
        }
        continue
      }
      packageList.add(BaseOfflinePackageInfo(hyId, matchInfo.version))
      records.add(OfflinePackageLoadRecord.createAvailable(matchInfo))
    }
    // A single storage call removes all invalid ids after the loop; an empty list still reaches
    // storage.
    removeMatchInfoByIds(invalidIds)
    if (report) {
      YodaBatchLogger.reportOfflineCheckEvents(records)
    }
    return packageList
  }

  /**
   * A null or empty infoList returns at once. Otherwise entries are merged in parallel rails on
   * the scheduler, and sequential() joins them. Only on completion is the full request-info list
   * posted and handleInfoUpdate started. An exception for any one entry errors the whole stream,
   * so neither follows.
   */
  fun handleUpdateResult(config: OfflinePackageResponse) {
    if (!shouldUseOfflineFeature()) {
      return
    }
    val infoList = config.infoList
    if (infoList.isNullOrEmpty()) {
      return
    }
    YodaLogUtil.i("Start to send offline package to handler.")
    autoDispose(
        Flowable.fromIterable(infoList)
            .parallel()
            .runOn(schedulers)
            .map {
              updateRequestInfoFromNet(it)
              it
            }
            .sequential()
            .subscribe({
                }, {
                  YodaLogUtil.e(it)
                }, {
                  MessageBus.post(OfflinePackageRequestInfoUpdatedEvent(cachedRequestInfo.values.toList()))
                  YodaLogUtil.i("Update all offline package info over")
                  handleInfoUpdate()
                }))
  }

  /**
   * Elapsed time is measured in milliseconds. Example: interval 60000, last request at 100000 and
   * now 150000 give 50000 > 60000, which is false, so no request is sent.
   */
  fun shouldRequestPackageInfo(): Boolean {
    return SystemClock.elapsedRealtime() - requestPackageInfoRealTime > requestInterval
  }

  protected open fun isWifiConnected(): Boolean {
    return NetworkUtils.isWifiConnected(Azeroth2.appContext)
  }

  protected open fun innerUpdateOfflinePackage() {
    YodaLogUtil.i(TAG, "Start to request offline package info.")
    // Stamped before any async step, so the throttle holds even if the request later fails.
    requestPackageInfoRealTime = SystemClock.elapsedRealtime()
    val isLow = Azeroth2.paramExtractor.isLowPhone()
    val isCrashFailOver = Azeroth2.paramExtractor.isCrashFailOver()
    autoDispose(
        Observable.fromCallable { getBasePackageInfo(true) }
            // 1. get local package info
            .subscribeOn(schedulers)
            // 2. map local info to gson
            .flatMap {
              // If serialisation fails, "[]" is sent, which reports no installed packages rather
              // than skipping the request.
              val packageInfo = try {
                GsonUtil.toJson(it)
              } catch (e: Exception) {
                YodaLogUtil.e(e)
                "[]"
              }
              getApi().getOfflinePackageUpdate(isLow, isCrashFailOver, packageInfo)
            }
            // 3. update local info to data base
            .subscribeOn(AzerothSchedulers.net())
            .observeOn(AzerothSchedulers.mainThread())
            .subscribeWith(object : AzerothApiObserver<OfflinePackageResponse>() {
              // Listeners hear of the request before any response arrives.
              override fun onApiStart(mDisposable: Disposable) {
                listeners.forEach {
                  it.onStartRequestNetInfo()
                }
              }

              override fun onApiSuccess(response: OfflinePackageResponse) {
                // The response time is recorded first so success records built later can compute
                // request-to-response durations.
                responsePackageInfoRealTime = SystemClock.elapsedRealtime() // 记录服务器响应realtime时间
                YodaLogUtil.i("OfflinePackageHandler", "Request offline package info success.")
                handleUpdateResult(response)
                MessageBus.post(OfflinePackageResponseUpdatedEvent(response))
                // Only the first successful response sets this time; later successes leave it
                // unchanged.
                if (Yoda.get().initSDKInfo.firstOfflineRequestSuccessTime == null) {
                  Yoda.get().initSDKInfo.firstOfflineRequestSuccessTime = System.currentTimeMillis()
                }
              }

              // Failure is only logged. The request time stays stamped, so the next attempt waits
              // out requestInterval.
              override fun onApiFail(error: AzerothApiError) {
                YodaLogUtil.e(error)
              }
            }).disposable
    )
  }

  protected open fun getApi(): YodaApiService {
    return Yoda.get().yodaApi.api
  }

  /**
   * May be null; downloadZipFile turns that into a PatchFailError with NO_DOWNLOADER.
   */
  protected open fun getDownloader(): IKwaiDownloader? {
    return Azeroth2.downloader
  }

  // 将网络请求下来的包信息更新到缓存
  private fun updateRequestInfoFromNet(info: NetOfflinePackageInfo) {
    // The previous entry is read before anything changes, so a deprecated package's running
    // download can be found by its earlier URL.
    val oldInfo = cachedRequestInfo[info.hyId]
    // 将 net info 转为 local info
    val newInfo = OfflinePackageRequestInfoDB.fromNet(info)
    // 1. deprecated, 取消下载，删除所有与该 hyid 相关的数据
    if (newInfo.isDeprecated()) {
      YodaLogUtil.i("The ${info.hyId} is deprecated.")
      // 可能正在下载中，取消下载
      getDownloader()?.apply {
        // Cancelling needs a non-empty previous URL and a positive task id. With no earlier info,
        // nothing is cancelled.
        val url = oldInfo?.packageUrl ?: ""
        if (url.isNotEmpty()) {
          val taskId = getTaskId(url)
          if (taskId > 0) {
            cancel(taskId)
          }
        }
      }
      // Deprecation wipes cache and storage rows, the unpacked folder, the temp unzip folder, the
      // zip and the code cache, then reports a remove event.
      removeAllInfo(info.hyId)
      getPackageFileFolder(info.hyId).clear()
      removePackageFileTempFolder(info.hyId)
      getPackageZipFile(info.hyId).clear()
      YodaCodeCacheManager.dropCodeCache(info.hyId)
      YodaBatchLogger.reportOfflineEvent(OfflinePackageLoadRecord.createRemove(newInfo))
      return
    }
    // An entry is stored only when it is new or its version or throttle flag changed. Example: old
    // version 5, new version 5, same throttle flag means the existing entry, including a
    // DOWNLOADED status, is kept.
    if (!shouldUpdateRequestInfo(oldInfo, newInfo)) {
      YodaLogUtil.i("The ${info.hyId} should not updated.")
      return
    }
    if (newInfo.shouldUpdateImmediately()) {
      YodaLogUtil.i("The ${info.hyId} should update immediately.")
      // Clears the unpacked folder now, before the new version has been downloaded.
      getPackageFileFolder(info.hyId).clear()
    }
    YodaLogUtil.i("The ${info.hyId} update request info.")
    // Writes only the in-memory map and notifies listeners.
    updateRequestInfo(newInfo)
  }

  /**
   *  处理网络请求下来的 info
   *  1. 根据 packageType, 选择使用增量离线包  or   全量更新
   *  2. 下载更新包，如果已经下载，直接处理
   *  3. load manifest 文件，并缓存
   */
  private fun handleNetRequestInfo(info: OfflinePackageRequestInfoDB) {
    YodaLogUtil.i(TAG, "Start to handle net request info ${info.hyId}")
    // Installed version from match info, or null when nothing is installed. Success reports pass
    // it on as 0 in that case.
    val oldVersion = cachedMatchInfo[info.hyId]?.version
    // Collects patch or no-patch details along the chain and is attached to the success record.
    var downloadStatusInfo:DownloadStatusInfo? = DownloadStatusInfo(oldVersion, info)
    autoDispose(
        Observable.just(info)
            .flatMap {
              // packageType 2 takes the patch path and 1 the full path. Any other value throws a
              // PARAMETER_ERROR, which reaches updateOnHandleFail.
              when (info.packageType) {
                // 增量包，增量失败时降级为全量下载
                2 -> handlePatchPackage(info, downloadStatusInfo)
                1 -> {
                  downloadStatusInfo?.updateNotPatchInfo(NotPatchCodeEnum.NOT_PATCH.ordinal, NotPatchCodeEnum.NOT_PATCH.errMsg)
                  handleFullPackage(info)
                }
                else -> throw YodaError(
                    "PARAMETER_ERROR", "Unknown package type ${info.packageType}")
              }
            }
            .subscribeOn(schedulers)
            .subscribe({
                  // it is the Boolean telling whether the patch path produced the package.
                  downloadStatusInfo?.updateKDiffInfo()
                  updateOnHandleSuccess(info, oldVersion ?: 0, it, downloadStatusInfo)
                }, {
                  updateOnHandleFail(info, it)
                }))
  }

  /**
   * Marks the entry DOWNLOADED, announces the version change, and reports the unpacked size, the
   * patch flag, the duration and the patch details.
   */
  private fun updateOnHandleSuccess(info: OfflinePackageRequestInfoDB, oldVersion: Int, isPatch: Boolean,
                                    downloadStatusInfo: DownloadStatusInfo?=null) {
    info.status = "DOWNLOADED"
    updateRequestInfo(info)
    notifyOfflinePackageUpdate(info, oldVersion)
    //离线包添加增量更新相关的埋点
    YodaBatchLogger.reportOfflineEvent(OfflinePackageLoadRecord.createSuccess(info).also {
      it.size = getPackageFileFolder(info.hyId).fileSize()
      it.isPatch = isPatch
      it.recordDuration(requestPackageInfoRealTime, responsePackageInfoRealTime)
      it.downloadStatusInfo = downloadStatusInfo
    })
  }

  private fun updateOnHandleFail(info: OfflinePackageRequestInfoDB, throwable: Throwable) {
    // Errors that are not YodaError are wrapped as UNKNOWN so the record always carries a
    // YodaError.
    val error = if (throwable is YodaError) {
      throwable
    } else {
      YodaError("UNKNOWN", throwable = throwable)
    }
    // resetStatus is applied and the entry stored back so later triggers see it as not
    // downloading.
    info.resetStatus()
    updateRequestInfo(info)
    YodaBatchLogger.reportOfflineEvent(OfflinePackageLoadRecord.createError(error, info))
  }

  /**
   * Downloads, unzips and loads match info in that order. fullPackageResultMapper turns the final
   * response into the Boolean passed on as the patch flag.
   */
  private fun handleFullPackage(info: OfflinePackageRequestInfoDB): Observable<Boolean> {
    return downloadFullPackage(info)
        .flatMap { unzipNetPackageZip(info) }
        .flatMap { loadMatchInfoFromRequestInfo(info, false) }
        .map { fullPackageResultMapper.invoke(it) }
  }

  /**
   * 处理增量包的下载及合并，并记录增量相关的埋点
   * 1、增量成功：下载 patch 包并合并成功
   * 2、增量失败：记录失败原因，降级为全量下载
   */
  private fun handlePatchPackage(info: OfflinePackageRequestInfoDB, statusInfo:DownloadStatusInfo?=null): Observable<Boolean> {
    // Each call has its own flag, so concurrent packages do not share it. Later steps read it
    // after the fallback may have set it to false.
    var isPatch = true
    return downloadPatchPackage(info)
        .flatMap { patchPackageZip(info) }
        .onErrorResumeNext(Function<Throwable, ObservableSource<out File>> {
          YodaLogUtil.e(it)
          if (it is PatchFailError) {
            statusInfo?.updateNotPatchInfo(it.errorCode, it.errorMsg + ",time:" + System.currentTimeMillis())
          }
          isPatch = false
          downloadFullPackage(info)
        })
        .flatMap {
          // IS_PATCH is recorded only when no fallback happened.
          if (isPatch) {
            statusInfo?.updateNotPatchInfo(NotPatchCodeEnum.IS_PATCH.ordinal, NotPatchCodeEnum.IS_PATCH.errMsg)
          }
          unzipNetPackageZip(info)
        }
        .flatMap { loadMatchInfoFromRequestInfo(info, isPatch) }
        .map { handlePatchPackageMapper.invoke(isPatch)(it) }
  }

  /**
   *  下载全量压缩包
   */
  private fun downloadFullPackage(info: OfflinePackageRequestInfoDB): Observable<File> {
    YodaLogUtil.i("Start to download full package ${info.hyId}")
    // The callable supplies the target file. downloadZipFile then fetches packageUrl, checks it
    // against md5, and results continue on the scheduler.
    return  Observable.fromCallable(fullPackageCallable(info))
        .flatMap {
          downloadZipFile(info.packageUrl, it, info.md5, info)
              .observeOn(schedulers)
        }
  }

  /**
   *  下载增量更新压缩包
   */
  private fun downloadPatchPackage(info: OfflinePackageRequestInfoDB) : Observable<File> {
    YodaLogUtil.i("Start to download patch package ${info.hyId}")
    // The callable yields the patch URL and md5. The patch lands in patch/<hyId>, and an empty URL
    // becomes a NO_URL PatchFailError, which triggers the full fallback.
    return Observable.fromCallable(patchPackageCallable(info))
        .observeOn(schedulers)
        .flatMap {
          downloadZipFile(it.patchPackageUrl, getPackageZipPatchFile(info.hyId), it.md5, info)
        }
  }

  /**
   * Changes only the in-memory map, then notifies listeners.
   */
  private fun updateRequestInfo(info: OfflinePackageRequestInfoDB) {
    cachedRequestInfo[info.hyId] = info
    listeners.forEach { listener -> listener.onRequestInfoUpdated(info.hyId) }
  }

  /**
   * Updates the cache, then storage, then listeners, so listeners read the new value from
   * getMatchInfo.
   */
  private fun updateMatchInfo(info: OfflinePackageMatchInfoDB) {
    cachedMatchInfo[info.hyId] = info
    storage.updateOfflinePackageMatchInfoDB(info)
    listeners.forEach { listener -> listener.onMatchInfoUpdated(info.hyId) }
  }

  private fun removeRequestInfo(hyId: String) {
    cachedRequestInfo.remove(hyId)
    storage.removeOfflinePackageRequestInfoByHyId(hyId)
    listeners.forEach { listener -> listener.onRequestInfoUpdated(hyId) }
  }

  private fun removeMatchInfo(hyId: String) {
    cachedMatchInfo.remove(hyId)
    storage.removeOfflinePackageMatchInfoByHyId(hyId)
    listeners.forEach { listener -> listener.onMatchInfoUpdated(hyId) }
  }

  /**
   * One storage call covers all ids, followed by cache removal and a notification for each id.
   */
  private fun removeMatchInfoByIds(hyIds: List<String>) {
    storage.removeOfflinePackageMatchInfoByHyIds(hyIds)
    hyIds.forEach {
      cachedMatchInfo.remove(it)
      listeners.forEach { listener -> listener.onMatchInfoUpdated(it) }
    }
  }

  /**
   * Match info is removed before request info, each from both cache and storage.
   */
  private fun removeAllInfo(hyId: String) {
    removeMatchInfo(hyId)
    removeRequestInfo(hyId)
  }

  private fun isPackageFileValid(hyId: String): Boolean {
    // getPackageFileFolder creates the folder if missing, so the manifest check decides validity
    // in practice.
    return getPackageFileFolder(hyId).exists()
        && getManifestFile(hyId)?.exists().nullAsFalse()
  }

  private fun shouldUpdateRequestInfo(
      oldInfo: OfflinePackageRequestInfoDB?,
      newInfo: OfflinePackageRequestInfoDB): Boolean {
    // A null old entry always counts as changed.
    return oldInfo == null ||
        oldInfo.version != newInfo.version ||
        oldInfo.isThrottled != newInfo.isThrottled
  }

  /**
   * Caches are emptied before storage. Files on disk are left to clearOfflinePackage.
   */
  private fun clearAllPackageInfo() {
    cachedRequestInfo.clear()
    cachedMatchInfo.clear()
    storage.removeAllOfflinePackageRequestInfo()
    storage.removeAllOfflinePackageMatchInfo()
  }

  /**
   *  解析 manifest 文件，从里面获取所有的元信息
   */
  private fun getManifestContentMap(hyId: String): Map<String, ManifestContentParam> {
    // Returns an empty map when the manifest is missing, empty or unparseable. Parse errors are
    // logged, not thrown, so a broken manifest yields match info with no content entries.
    val map = mutableMapOf<String, ManifestContentParam>()
    val manifestFile = getManifestFile(hyId)
    if (manifestFile == null || !manifestFile.exists()) {
      YodaLogUtil.e("The $hyId manifest file is null or empty.")
      return map
    }
    val payLoad = manifestFile.read()
    if (payLoad.isEmpty()) {
      YodaLogUtil.e("The $hyId manifest file is null or empty.")
      return map
    }
    // TypeToken keeps the generic map type for Gson at runtime.
    val manifestMap = object : TypeToken<Map<String, ManifestContentParam>?>() {}.type
    try {
      map.putAll(GsonUtil.fromJson<Map<String, ManifestContentParam>>(payLoad, manifestMap))
    } catch (e: Throwable) {
      YodaLogUtil.e(e)
    }
    return map
  }

  private fun downloadZipFile(
      url: String,
      targetFile: File,
      md5: String,
      info: OfflinePackageRequestInfoDB): Observable<File> {
    // Emits one Long when the file is ready: 0 at once when an existing file already matches md5,
    // otherwise whatever the download listener emits. An empty folder or file name fails with a
    // PARAMETER_ERROR YodaError.
    return Observable.create<Long> { emitter ->
      val folderAbsolutePath = targetFile.parentFile?.absolutePath ?: ""
      val fileName = targetFile.name
      if (folderAbsolutePath.isEmpty() || fileName.isEmpty()) {
        emitter.onError(
            YodaError(
                "PARAMETER_ERROR",
                "The offline package folder or filename is null or empty"
            )
        )
        return@create
      }
      // An empty URL and a missing downloader fail as PatchFailError, which handlePatchPackage
      // records before falling back to a full download.
      if (url.isEmpty()) {
        emitter.onError(PatchFailError(NotPatchCodeEnum.NO_URL))
        return@create
      }
      val downloader = getDownloader()
      if (downloader == null) {
        emitter.onError(PatchFailError(NotPatchCodeEnum.NO_DOWNLOADER))
        return@create
      }
      if (targetFile.parentFile?.exists().nullAsFalse().not()) {
        targetFile.parentFile?.mkdirs()
      }
      // A file that fails the md5 check is replaced by an empty one before downloading again.
      if (targetFile.exists()) {
        if (MD5Utils.checkFileMD5(md5, targetFile)) {
          YodaLogUtil.i("The ${info.hyId} md5 is equal, no need to download again.")
          emitter.onNext(0L)
          emitter.onComplete()
          return@create
        } else {
          targetFile.clear()
          targetFile.createNewFile()
        }
      }
      // The Wi-Fi-only flag comes from the package's request info; the hyId is attached as an
      // extra value.
      val request =
        KwaiDownloadRequest().setDownloadUrl(url)
          .setTarget(folderAbsolutePath, fileName)
          .setOnlyWifi(info.onlyWifi())
          .setBizType(DOWNLOAD_BIZ_TYPE)
          .setBizFT("com.kwai.middleware:yoda")
      // Important packages use the "enqueue" task type; all others use "pre_download".
      if (info.isImportant) {
        request.setTaskType("enqueue")
      } else {
        request.setTaskType("pre_download")
      }
      request.setSubSolutionType("dynamic_yoda")
      request.setExtraValue("hyid", info.hyId)
      // The listener gets the emitter so download callbacks can emit or fail this Observable.
      // After it emits, ZipMd5CheckFunction checks the file on the scheduler.
      downloader.startDownload(request, downloadZipFileListener(fileName, emitter))
    }
      .observeOn(schedulers)
      .map(downloadZipFileMapper(targetFile, md5, info))
      .doOnSubscribe(downloadZipFileSubscribeConsumer)
      .doOnNext(downloadZipFileNextConsumer)
      .doOnError(downloadZipFileErrorConsumer)
  }

  private fun unzipNetPackageZip(info: OfflinePackageRequestInfoDB): Observable<File> {
    YodaLogUtil.i("Start to unzip net package ${info.hyId}")
    // UnzipPackageCallable does the unpacking; the three consumers only attach start, success and
    // error handling.
    return Observable.fromCallable(unzipNetPackageCallable(info))
        .doOnSubscribe(unzipSubscribeConsumer)
        .doOnNext(unzipNextConsumer)
        .doOnError(unzipErrorConsumer)
  }

  private fun patchPackageZip(info: OfflinePackageRequestInfoDB): Observable<File> {
    YodaLogUtil.i("Start to patch package ${info.hyId}")
    // Merges the downloaded patch through PatchPackageZipCallable. A failure here triggers the
    // full-download fallback in handlePatchPackage.
    return Observable.fromCallable(patchCallable(info))
        .doOnSubscribe(patchSubscribeConsumer)
        .doOnNext(patchNextConsumer)
        .doOnError(patchErrorConsumer)
  }

  private fun loadMatchInfoFromRequestInfo(info: OfflinePackageRequestInfoDB, isPatch: Boolean): Observable<EmptyResponse> {
    YodaLogUtil.i("Start to load match info ${info.hyId}")
    // installMode is 2 for a patch install and 1 for a full one. Size and file count are taken
    // before the optional file check, which may then delete files. updateMatchInfo persists the
    // result before code cache is generated for this version.
    return Observable.fromCallable {
      var matchInfo = OfflinePackageMatchInfoDB.fromRequestInfo(info)
      matchInfo.contentMap = getManifestContentMap(info.hyId)
      matchInfo.installMode = if (isPatch) 2 else 1
      val packageFileFolder = getPackageFileFolder(info.hyId)
      matchInfo.size = packageFileFolder.fileSize()
      matchInfo.fileCount = packageFileFolder.fileCount()
      updateMatchInfo(matchInfo)
      YodaCodeCacheManager.generateCodeCache(info.hyId, packageFileFolder.absolutePath, info.version)
      // Read once from the yoda_check_offline_package_file switch; false when no switch is
      // available.
      if (yodaOfflinePackageCheck) {
        // 检查文件中是否包含应有的字段
        checkOfflinePackageFiles(matchInfo)
      }
      EmptyResponse()
    }
      .doOnSubscribe(loadMatchSubscribeConsumer)
      .doOnNext(loadMatchNextConsumer)
      .doOnError(loadMatchErrorConsumer)
  }

  private fun checkOfflinePackageFiles(info: OfflinePackageMatchInfoDB) {
    val offlineDir = getPackageFileFolder(info.hyId)
    if (!offlineDir.exists()) {
      return
    }
    // Each manifest entry is checked by its key and, if non-empty, by its alias. An exception on
    // one entry is logged and the loop moves on.
    info.contentMap.forEach {
      try {
        checkFileBroken(info.hyId, offlineDir, it.key, it.value)
        it.value.alias?.takeIf { it.isNotEmpty() }?.let { alias ->
          checkFileBroken(info.hyId, offlineDir, alias, it.value)
        }
      } catch (e :Exception) {
        YodaLogUtil.i(TAG, "checkOfflinePackageFiles, e:" + e.message)
      }
    }
  }

  // html、css、js 文件中不包含应有的关键字时视为文件损坏，删除该文件
  private fun checkFileBroken(hyId: String,
                              offlineDir: File,
                              filePath: String,
                              manifestContentParam: ManifestContentParam) {
    // Only HTML, CSS and the four JavaScript content types are checked; any other type gives null
    // and nothing is deleted. Example: a text/css file with no "{" is deleted.
    val file = when (manifestContentParam.contentType) {
      // html
      "text/html" -> {
        findNotContainSpecialFile(offlineDir, filePath, "DOCTYPE", "html")
      }
      // css
      "text/css" -> {
        findNotContainSpecialFile(offlineDir, filePath, "{")
      }
      // js
      "application/ecmascript",
      "text/ecmascript",
      "application/javascript",
      "text/javascript" -> {
        findNotContainSpecialFile(offlineDir, filePath,
            "function",
            "let",
            "var",
            "import",
            "export",
            "("
        )
      }
      else -> {
        null
      }
    }
    file?.run {
      YodaLogUtil.i(TAG, "checkFileBroken, delete, hyId:$hyId, filePath:$filePath")
      delete()
    }
  }

  private fun findNotContainSpecialFile(offlineDir: File,
                                        filePath: String,
                                        vararg containings: String): File? {
    // Returns the file only when it exists, is not a directory and contains none of the markers.
    // Matching is case-sensitive. Example: a JavaScript body "a=1" has none of function, let, var,
    // import, export or "(", so it is returned for deletion.
    val file = File(offlineDir, filePath)
    if (!file.exists() || file.isDirectory) {
      return null
    }
    val payLoad = file.read()
    containings.forEach {
      if (payLoad.contains(it)) {
        return null
      }
    }
    return file
  }

  private fun notifyOfflinePackageUpdate(info: OfflinePackageRequestInfoDB, oldVersion: Int) {
    YodaLogUtil.i("Notify ${info.hyId} is updated.")
    // Sends hyId, old and new version and Yoda's last request timestamp to web views as a
    // "hybrid-updated" event, then posts an OfflinePackageWebEvent on the bus.
    OfflinePackageWebEventParams(info.hyId, oldVersion, info.version, Yoda.get().lastRequestTimestamp)
        .also {
          WebViewEventCommunication.getInstance().dispatchEventListener(null, "hybrid-updated", GsonUtil.toJson(it))
        }
    MessageBus.post(OfflinePackageWebEvent(info))
  }

  /**
   * A null disposable is ignored. A disposed composite is replaced so that work started after
   * dispose() is still tracked.
   */
  protected fun autoDispose(disposable: Disposable?) {
    if (disposable == null) {
      return
    }
    if (mCompositeDisposable.isDisposed) {
      mCompositeDisposable = CompositeDisposable()
    }
    mCompositeDisposable.add(disposable)
  }

  // The steps of the download, unzip, patch and match-load chains, as the lifted classes hold them.
  private val fullPackageResultMapper: (EmptyResponse) -> Boolean = EmptyResponseToFalse::apply
  /**
   * Wraps the patch flag in a BooleanRef and creates a new PatchStateMapper on each invocation.
   */
  private val handlePatchPackageMapper: (Boolean) -> (EmptyResponse) -> Boolean =
      { isPatch -> PatchStateMapper(Ref.BooleanRef().also { it.element = isPatch })::apply }
  private fun fullPackageCallable(info: OfflinePackageRequestInfoDB) = FullPackageFileCallable(info)
  private fun patchPackageCallable(info: OfflinePackageRequestInfoDB) = PatchInfoCallable(info)
  /**
   * Passing the emitter lets download callbacks complete or fail the Observable built in
   * downloadZipFile.
   */
  private fun downloadZipFileListener(zipName: String, emitter: ObservableEmitter<Long>) =
      ZipDownloadListener(zipName, emitter)
  private fun downloadZipFileMapper(targetFile: File, md5: String, info: OfflinePackageRequestInfoDB) =
      ZipMd5CheckFunction(targetFile, md5, info)
  private val downloadZipFileSubscribeConsumer = DownloadStartConsumer
  private val downloadZipFileNextConsumer = DownloadSuccessConsumer
  private val downloadZipFileErrorConsumer = DownloadErrorConsumer
  private fun unzipNetPackageCallable(info: OfflinePackageRequestInfoDB) = UnzipPackageCallable(info)
  private val unzipSubscribeConsumer = UnzipStartConsumer
  private val unzipNextConsumer = UnzipSuccessConsumer
  private val unzipErrorConsumer = UnzipErrorConsumer
  private fun patchCallable(info: OfflinePackageRequestInfoDB) = PatchPackageZipCallable(info)
  private val patchSubscribeConsumer = PatchStartConsumer
  private val patchNextConsumer = PatchSuccessConsumer
  private val patchErrorConsumer = PatchErrorConsumer
  private val loadMatchSubscribeConsumer = DownloadStartLogConsumer
  private val loadMatchNextConsumer = DownloadSuccessLogConsumer
  private val loadMatchErrorConsumer = DownloadErrorLogConsumer

  /**
   * Layout under filesDir: yoda_offline_package is the root; each package unpacks to root/<hyId>,
   * with its manifest at root/<hyId>/_manifest_.json. Zips go to root/zip/<hyId>, patches to
   * root/patch/<hyId>, and temporary unzip output to root/<hyId>_temp_unzip.
   */
  companion object {
    private const val TAG = "OfflinePackageHandler"
    private const val FILENAME_PACKAGE_MANIFEST = "_manifest_.json"
    private const val DIR_NAME_PACKAGE_ZIP = "zip"
    private const val DIR_NAME_PACKAGE_PATCH = "patch" // 增量更新包的存储路径 - patch
    const val DIR_NAME_PACKAGE = "yoda_offline_package" // 离线包存储的最外层路径 - /yoda_offline_package
    /**
     * Both switches are read once when the companion is initialised, so later switch changes are
     * not seen; without a switch they are false.
     */
    private val yodaOfflinePackageCheck =
        Azeroth2.switch?.getBooleanValue(null, "yoda_check_offline_package_file", false) ?: false
    internal val yodaOfflineUnzipFix =
        Azeroth2.switch?.getBooleanValue(null, "yoda_offline_unzip_fail_fix", false) ?: false
    const val DOWNLOAD_BIZ_TYPE = "yoda_offline_package"
    const val DOWNLOAD_PRIORITY_ENQUEUE = 0
    const val DOWNLOAD_PRIORITY_INIT = 1
    private const val DOWNLOAD_ERROR_NETWORK = -1911

    @JvmStatic
    fun getRootFolder(): File {
      // Each folder getter creates its folder when missing; the result of mkdirs is not checked.
      return File(Azeroth2.appContext.filesDir, DIR_NAME_PACKAGE).also {
        if (!it.exists()) {
          it.mkdirs()
        }
      }
    }

    @JvmStatic
    fun getPackageFileFolder(hyId: String): File {
      return File(getRootFolder(), hyId).also {
        if (!it.exists()) {
          it.mkdirs()
        }
      }
    }

    @JvmStatic
    fun removePackageFileTempFolder(hyId: String) {
      // A failure while clearing is logged, not thrown.
      try {
        File(getRootFolder(), "${hyId}_temp_unzip").apply {
          if (exists()) {
            clear()
          }
        }
      } catch (e: Exception) {
        YodaLogUtil.i(TAG, "removePackageFileTempFolder, clear $hyId temp fail, " + e.message)
      }
    }

    @JvmStatic
    fun getPackageZipFolder(): File {
      return File(getRootFolder(), DIR_NAME_PACKAGE_ZIP).also {
        if (!it.exists()) {
          it.mkdirs()
        }
      }
    }

    @JvmStatic
    fun getPackageZipPatchFolder() : File {
      return File(getRootFolder(), DIR_NAME_PACKAGE_PATCH).also {
        if (!it.exists()) {
          it.mkdirs()
        }
      }
    }

    @JvmStatic
    fun getPackageZipFile(hyId: String): File {
      // Creates an empty file when missing, so calling this makes a zip appear to exist.
      return File(getPackageZipFolder(), hyId).also {
        if (!it.exists()) {
          it.createNewFile()
        }
      }
    }


    @JvmStatic
    fun getPackageZipPatchFile(hyId: String) : File {
      return File(getPackageZipPatchFolder(), hyId).also {
        if (!it.exists()) {
          it.createNewFile()
        }
      }
    }

    @JvmStatic
    fun getManifestFile(hyId: String): File? {
      // getPackageFileFolder creates the folder, so null is returned only if that creation failed.
      val packageFileFolder = getPackageFileFolder(hyId)
      return if (!packageFileFolder.exists()) {
        null
      } else {
        File(packageFileFolder, FILENAME_PACKAGE_MANIFEST)
      }
    }

    @JvmStatic
    fun isManifestFileExists(hyId: String): Boolean {
      return getManifestFile(hyId)?.exists().nullAsFalse()
    }

    @JvmStatic
    fun isZipFileExists(hyId: String): Boolean {
      // Builds the path directly rather than calling getPackageZipFile, which would create an
      // empty file and make this check always true.
      return File(getPackageZipFolder(), hyId).exists()
    }
  }
}
