/*
 * Keeps loading-screen layout configs and resource packages in two in-memory maps mirrored to
 * YodaV2.storage, and downloads and unzips each resource zip under the app's files directory.
 * First access to the object starts an asynchronous cache load that drops stored resource records
 * whose unpacked folder is missing or empty. A network update replaces all configs, but merges
 * resource records by md5: it adds new ones, deletes records and files no longer listed, and then
 * starts a download for every record in status "NONE". A resource moves from "NONE" to
 * "DOWNLOADING" and then to "DOWNLOADED", or back to "NONE" on any failure so a later update
 * retries it.
 */
package com.kwai.yoda.kernel.loading

import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.download.DefaultKwaiDownloadListener
import com.kwai.middleware.azeroth.download.KwaiDownloadRequest
import com.kwai.middleware.azeroth.download.KwaiDownloadTask
import com.kwai.middleware.skywalker.ext.clear
import com.kwai.middleware.skywalker.ext.equalsIgnoreCase
import com.kwai.middleware.skywalker.ext.fileSize
import com.kwai.middleware.skywalker.ext.isEmpty
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.middleware.skywalker.utils.CompressUtils
import com.kwai.yoda.kernel.YodaException
import com.kwai.yoda.kernel.YodaV2
import com.kwai.yoda.kernel.debug.YodaLogcat
import com.kwai.yoda.kernel.store.db.loading.LoadingConfigInfoDB
import com.kwai.yoda.kernel.store.db.loading.LoadingResInfoDB
import com.smile.gifmaker.thread.ElasticExecutorService
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object YodaLoading {

    const val DIR_NAME_LOADING = "yoda_loading_cache"
    private const val DIR_NAME_PACKAGE_ZIP = "zip"
    private const val DOWNLOAD_BIZ_TYPE = "yoda_loading_file"

    /**
     * Storage may be null; every use goes through ?., so without it only the in-memory maps change
     * and nothing is persisted.
     */
    private val mStore by lazy { YodaV2.storage }

    /**
     * All cache loads, updates and clears run on this one executor-backed scheduler, off the
     * caller's thread.
     */
    private var schedulers = Schedulers.from(ElasticExecutorService.getElasticExecutor("yoda_loading", 0))
    /**
     * Keyed by loadingType; a later config with the same type overwrites an earlier one.
     */
    private val mCachedLoadingConfigInfo = ConcurrentHashMap<String, LoadingConfigInfoDB>()
    /**
     * Keyed by md5, which also names both the zip file and the unpacked folder of a resource.
     */
    private val mCachedLoadingResInfo = ConcurrentHashMap<String, LoadingResInfoDB>()
    /**
     * Copy-on-write, so findLoadingImageHandler can iterate while handlers are added; registration
     * order is lookup priority.
     */
    private val mLoadingImageHandlerList = CopyOnWriteArrayList<BaseYodaLoadingImageHandler<*>>()

    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Runs on first access to the object, and initCache is asynchronous, so the getters below can
     * return null until it finishes.
     */
    init {
        initCache()
    }

    @JvmStatic
    fun getRootFolder(): File {
        // Created on every call if missing; a failed mkdirs is not reported here.
        val loadingRootFolder = File(Azeroth2.appContext.filesDir, DIR_NAME_LOADING)
        if (!loadingRootFolder.exists()) {
            loadingRootFolder.mkdirs()
        }

        return loadingRootFolder
    }

    @JvmStatic
    fun getLoadingZipFolder(): File {
        val loadingZipFolder = File(getRootFolder(), DIR_NAME_PACKAGE_ZIP)
        if (!loadingZipFolder.exists()) {
            loadingZipFolder.mkdirs()
        }

        return loadingZipFolder
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getLoadingZipFile(filename: String): File {
        // Rejects names that are empty or would resolve outside the zip folder, such as "../x" or
        // "a/b".
        if (!isChildName(getLoadingZipFolder(), filename)) {
            throw IOException("Invalid loading zip file name: $filename")
        }
        val loadingZipFile = File(getLoadingZipFolder(), filename)
        if (!loadingZipFile.exists()) {
            // Creates an empty file when none exists, so callers always get an existing file.
            loadingZipFile.createNewFile()
        }

        return loadingZipFile
    }

    @JvmStatic
    fun getLoadingFile(filename: String): File {
        if (!isChildName(getRootFolder(), filename)) {
            // Same containment check as for zips, but this throws IllegalArgumentException rather
            // than IOException.
            throw IllegalArgumentException("Invalid loading file name: $filename")
        }
        val loadingFile = File(getRootFolder(), filename)
        if (!loadingFile.exists()) {
            // Creates a directory, not a file: this is the folder a zip is unpacked into.
            loadingFile.mkdirs()
        }

        return loadingFile
    }

    fun addLoadingImageHandler(provider: BaseYodaLoadingImageHandler<*>) {
        // The duplicate check uses equals, so the same handler registered twice is kept once.
        if (mLoadingImageHandlerList.contains(provider)) {
            return
        }

        mLoadingImageHandlerList.add(provider)
    }

    fun findLoadingImageHandler(format: String?): BaseYodaLoadingImageHandler<*>? {
        if (format == null || format.isEmpty()) {
            return null
        }

        // The first handler in registration order whose format list matches, ignoring case, wins.
        for (handler in mLoadingImageHandlerList) {
            handler.getSupportFormats().forEach { s ->
                if (s.equalsIgnoreCase(format)) {
                    return handler
                }
            }
        }

        return null
    }

    fun getLoadingConfigInfo(layoutType: String): LoadingConfigInfoDB? {
        // Reads only the memory cache; storage is never queried here.
        return mCachedLoadingConfigInfo[layoutType]
    }

    fun getLoadingResInfo(md5: String): LoadingResInfoDB? {
        return mCachedLoadingResInfo[md5]
    }

    fun updateNetLoadingConfig(configList: List<LoadingConfigInfoDB>) {
        val disposable = Observable.fromCallable {

            // Wipes memory and storage first, so a config missing from the new list disappears
            // entirely.
            removeAllConfigInfo()

            for (info in configList) {
                mCachedLoadingConfigInfo[info.loadingType] = info
            }

            mStore?.updateLoadingConfigInfo(configList)
        }
            .subscribeOn(schedulers)
            .subscribe({
                YodaLogcat.i("Update loading config. [${mCachedLoadingConfigInfo.size}]")
            }, { throwable ->
                YodaLogcat.e(throwable)
            })

        autoDispose(disposable)
    }

    fun updateNetLoadingResInfo(resList: List<LoadingResInfoDB>) {
        // 网络返回结果需要判断是否是新结果
        val disposable = Observable.fromCallable {

            // Starts as a copy of every cached md5; each md5 seen in the new list is struck off,
            // and what remains is stale.
            val unnecessaryLoadingRes = LinkedHashMap<String, LoadingResInfoDB>()
            unnecessaryLoadingRes.putAll(mCachedLoadingResInfo)

            for (resInfo in resList) {
                if (!isChildName(getRootFolder(), resInfo.md5)) {
                    YodaLogcat.i("Skip loading resource with invalid name.")
                    continue
                }
                // An md5 already cached keeps its existing record and status; the incoming record
                // is ignored. Example: cache {a, b}, list [b, c] adds c, keeps the old b, and
                // deletes a.
                if (!mCachedLoadingResInfo.containsKey(resInfo.md5)) {
                    // 更新内存缓存
                    mCachedLoadingResInfo[resInfo.md5] = resInfo
                }

                unnecessaryLoadingRes.remove(resInfo.md5)
            }

            for ((unnecessaryKey, _) in unnecessaryLoadingRes) {
                // Deletes the record from memory and storage, then its zip and its unpacked
                // folder.
                removeResInfo(unnecessaryKey)

                // 删除对应的文件夹
                getLoadingZipFile(unnecessaryKey).clear()
                getLoadingFile(unnecessaryKey).clear()
            }

            // Persists the whole merged cache, not only the incoming list.
            mStore?.updateLoadingResInfo(mCachedLoadingResInfo.values.toList())
            Unit
        }
            .subscribeOn(schedulers)
            .subscribe({
                YodaLogcat.i("Update loading resource. [${mCachedLoadingConfigInfo.size}]")
            }, { throwable ->
                YodaLogcat.e(throwable)
            }, {
                // Runs only when the callable succeeded; after an error no download starts.
                innerUpdateLoadingResFile()
            })

        autoDispose(disposable)
    }

    fun clear() {
        // Asynchronous variant; clearSync does the same work on the calling thread.
        val disposable = Observable.fromCallable {
            clearSync()
        }
            .subscribeOn(schedulers)
            .subscribe({
                YodaLogcat.i("Clear loading package")
            }, { throwable ->
                YodaLogcat.e(throwable)
            })

        autoDispose(disposable)
    }

    fun clearSync() {
        // Files are removed first, then configs and resource records from both memory and storage.
        clearLoadingPackage()
        removeAllConfigInfo()
        removeAllResInfo()
    }

    private fun initCache() {
        val disposable = Observable.fromCallable {
            mStore?.getAllLoadingConfigInfo()?.forEach {
                mCachedLoadingConfigInfo[it.loadingType] = it
            }

            mStore?.getAllLoadingResInfo()?.forEach {
                // A stored record is kept only if its unpacked folder exists and is not empty;
                // otherwise it is removed from storage as well.
                if (isLoadingResAvailable(it.md5)) {
                    mCachedLoadingResInfo[it.md5] = it
                } else {
                    removeResInfo(it.md5)
                }
            }
        }
            .subscribeOn(schedulers)
            .subscribe({
                YodaLogcat.i("Add loading info to cache. [config: ${mCachedLoadingConfigInfo.size} res: ${mCachedLoadingResInfo.size}]")
            }, { throwable ->
                YodaLogcat.e(throwable)
            })

        autoDispose(disposable)
    }

    private fun innerUpdateLoadingResFile() {
        mCachedLoadingResInfo.forEach { (_, loadingResInfo ) ->
            if (loadingResInfo.status == "NONE") {
                loadingResInfo.status = "DOWNLOADING"
                mCachedLoadingResInfo[loadingResInfo.md5] = loadingResInfo
                handleLoadingRes(loadingResInfo)
            }
        }
    }


    private fun handleLoadingRes(resInfo: LoadingResInfoDB) {

        // Has no subscribeOn, so validation runs on the calling thread; the download result is
        // delivered on the scheduler through observeOn in downloadZipFile.
        val disposable = Observable.fromCallable {
            if (resInfo.resUrl.isNullOrEmpty()) {
                throw YodaException(125007, "The loading res url is null or empty")
            }
            // md5 must be a direct child name of both the zip folder and the root folder, because
            // it names the file in one and the folder in the other.
            if (!isChildName(getLoadingZipFolder(), resInfo.md5) || !isChildName(getRootFolder(), resInfo.md5)) {
                throw YodaException(125007, "The loading res name is invalid")
            }
        }
            .flatMap { downloadZipFile(resInfo.resUrl, File(getLoadingZipFolder(), resInfo.md5)) }
            .flatMap { unzipFile(it) }
            .subscribe({ file ->
                // 更新数据库
                updateOnHandleSuccess(resInfo)
            }, { _ ->
                updateOnHandleFail(resInfo)
            })

        autoDispose(disposable)
    }

    private fun updateOnHandleSuccess(resInfo: LoadingResInfoDB) {
        resInfo.status = "DOWNLOADED"

        updateResInfo(resInfo)
    }

    private fun updateOnHandleFail(resInfo: LoadingResInfoDB) {
        resInfo.status = "NONE"

        updateResInfo(resInfo)
    }

    private fun downloadZipFile(url: String?, targetFile: File) : Observable<File> {
        return Observable.create<File> {
            // An empty folder path here means the target has no parent, which is reported as an
            // error below.
            val targetFolder = targetFile.parentFile?.absolutePath ?: ""
            val filename = targetFile.name

            if (targetFolder.isEmpty() || filename.isEmpty()) {
                it.onError(YodaException(125007, "The target loading folder or filename is null or empty"))
                return@create
            }

            if (url.isNullOrEmpty()) {
                it.onError(YodaException(125007, "The loading download url is null or empty"))
                return@create
            }

            // 125002 is raised when Azeroth2 has no downloader.
            val downloader = Azeroth2.downloader ?: let { _ ->
                it.onError(YodaException(125002, "The downloader hasn't init."))
                return@create
            }

            // 创建目录
            if (!targetFile.parentFile?.exists().nullAsFalse()) {
                targetFile.parentFile?.mkdirs()
            }

            // An existing zip counts as already downloaded and is emitted without contacting the
            // downloader.
            if (targetFile.exists()) {
                YodaLogcat.i("The file is exists, no need to download again.")
                it.onNext(targetFile)
                it.onComplete()
                return@create
            }

            // The downloader writes straight to the target folder and name, so the completed file
            // is the same File emitted below.
            downloader.startDownload(
                KwaiDownloadRequest()
                    .setDownloadUrl(url)
                    .setTarget(targetFolder, filename)
                    .setTaskType("enqueue")
                    .setBizType(DOWNLOAD_BIZ_TYPE)
                    .setBizFT("com.kwai.middleware:yoda"),
                object : DefaultKwaiDownloadListener() {
                    override fun onStart(task: KwaiDownloadTask) {
                        YodaLogcat.i("Start to download $filename file.")
                    }

                    override fun onCancel(task: KwaiDownloadTask) {
                        YodaLogcat.i("Download $filename was canceled.")
                        it.onError(YodaException(125012, "The download task $filename canceled."))
                    }

                    override fun onComplete(task: KwaiDownloadTask) {
                        YodaLogcat.i("Download $filename complete.")
                        it.onNext(targetFile)
                    }

                    override fun onFail(task: KwaiDownloadTask, throwable: Throwable?) {
                        YodaLogcat.e("Download $filename was failed.", throwable)

                        // A failure without a throwable is still reported, as a YodaException with
                        // code 125009.
                        it.onError(throwable ?: YodaException(125009, ""))
                    }
                }
            )
        }.observeOn(schedulers)
    }

    private fun unzipFile(zipFile: File) : Observable<File> {
        return Observable.fromCallable {
            // 解压
            val outFile = getLoadingFile(zipFile.name)
            if (outFile.exists()) {
                outFile.clear()
            }

            val ret = CompressUtils.unzipFolder(zipFile.absolutePath, outFile.absolutePath)
            // Fails if the unzip call reports false, the folder is missing, or its size is zero or
            // less.
            if (!ret || !outFile.exists() || outFile.fileSize() <= 0) {
                YodaLogcat.i("Unzip ${zipFile.name} fail.")

                throw YodaException(125002, "Unzip package fail.")
            }

            YodaLogcat.i("Unzip ${zipFile.name} success.")

            outFile
        }
    }

    private fun isChildName(base: File, name: String): Boolean {
        if (name.isEmpty()) {
            return false
        }
        // Both sides are canonicalised so ".." and separators are resolved before the comparison.
        // Example: base /files/yoda_loading_cache with "../x" resolves to parent /files and is
        // rejected, as is "." because its parent is also /files.
        val canonicalBase = base.canonicalFile
        return File(canonicalBase, name).canonicalFile.parentFile == canonicalBase
    }

    private fun isLoadingResAvailable(md5: String): Boolean {
        if (!isChildName(getRootFolder(), md5)) {
            return false
        }
        // getLoadingFile creates the folder if it is absent, so the emptiness check is what
        // decides.
        val loadingFolder = getLoadingFile(md5)
        return loadingFolder.exists() && !loadingFolder.isEmpty()
    }

    private fun removeResInfo(md5: String) {
        mCachedLoadingResInfo.remove(md5)

        mStore?.removeLoadingResInfoByMD5(md5)
    }

    private fun removeAllConfigInfo() {
        mCachedLoadingConfigInfo.clear()

        mStore?.removeAllLoadingConfigInfo()
    }

    private fun removeAllResInfo() {
        mCachedLoadingResInfo.clear()

        mStore?.removeAllLoadingResInfo()
    }

    private fun updateResInfo(resInfo: LoadingResInfoDB) {
        // Replaces the cache entry and writes the single record to storage.
        mCachedLoadingResInfo[resInfo.md5] = resInfo
        mStore?.updateLoadingResInfo(resInfo)
    }

    private fun clearLoadingPackage() {
        // Clears the root folder, which holds both the zips and the unpacked resources.
        getRootFolder().clear()
    }

    /**
     * Disposable - 加入 CompositeDisposable 集中管理
     */
    private fun autoDispose(disposable: Disposable?) {
        if (disposable == null) {
            return
        }
        // A disposed composite rejects new items, so a fresh one is made and work started after
        // dispose() is still tracked.
        if (mCompositeDisposable.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable.add(disposable)
    }

    fun dispose() {
        // Cancels pending and running tasks but leaves the caches and files as they are.
        if (!mCompositeDisposable.isDisposed) {
            mCompositeDisposable.dispose()
        }
    }
}
