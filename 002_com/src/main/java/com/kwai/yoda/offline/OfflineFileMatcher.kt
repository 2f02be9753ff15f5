/*
 * Resolves web resource requests to files inside locally stored offline packages, one package per
 * hyId taken from the supplier, and keeps a per-instance log of matched and unmatched lookups.
 * findFileMatcherResult tries each hyId in turn through matchOfflineResponse. That method finds a
 * file with matchOfflineFile and its four-step pattern lookup, then builds the response with
 * createWebResponse. Every lookup adds a WebOfflineRequestRecord to a shared list, which
 * getMatchRecord and getNotMatchRecord summarize until cleanMatchRecord empties it.
 * getAllResponses separately reads whole packages ahead of time, in parallel on IO threads, and
 * turns their contents into MatchedResult items for memory injection.
 */
package com.kwai.yoda.offline

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.kuaishou.webkit.extension.KwSdk
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.skywalker.ext.nullAsFalse
import com.kwai.middleware.skywalker.function.Supplier
import com.kwai.middleware.skywalker.utils.MD5Utils
import com.kwai.yoda.Yoda
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.cache.KsBlinkMemoryHelper
import com.kwai.yoda.cache.codecache.YodaCodeCacheManager
import com.kwai.yoda.offline.log.WebOfflineMatchDimension
import com.kwai.yoda.offline.log.WebOfflineRequestRecord
import com.kwai.yoda.offline.model.ManifestContentParam
import com.kwai.yoda.offline.model.MatchedResult
import com.kwai.yoda.offline.model.YodaResourceRequest
import com.kwai.yoda.offline.model.YodaResourceResponse
import com.kwai.yoda.store.db.offline.OfflinePackageMatchInfoDB
import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.Flowable
import io.reactivex.Observable
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * hyIdSupplier is queried anew on every lookup, so the set of packages can change between
 * requests. Its order decides which package wins when several could serve the same URL.
 */
open class OfflineFileMatcher(val hyIdSupplier: Supplier<List<String>?>) : BaseFileMatcher() {

    /**
     * Append-only log written from resource lookups and read by the summary methods. Copy-on-write
     * iteration walks a snapshot, so records added during a loop are not seen by that loop and do
     * not disturb it. The log grows until cleanMatchRecord is called.
     */
    private val mRequestRecord = CopyOnWriteArrayList<WebOfflineRequestRecord>()

    /**
     * Fixes the package list to one hyId; each get() builds a fresh one-element list.
     */
    constructor(hyId: String) : this(Supplier { arrayListOf(hyId) })

    /**
     * Returns the live log rather than a copy, so a caller holding it also sees records added
     * later.
     */
    fun getRequestRecord(): List<WebOfflineRequestRecord> = mRequestRecord

    /**
     * 获取离线包匹配详情
     *
     * @return List of WebOfflineMatchDimension
     */
    fun getMatchRecord(): List<WebOfflineMatchDimension> {
        // 1. 初始化所有维度信息
        val dimensionMap = LinkedHashMap<String, WebOfflineMatchDimension>()
        // Step 1 builds one entry per supplied hyId, in supplier order, from the stored config and
        // the manifest file on disk. A repeated hyId overwrites the earlier entry but keeps its
        // original position in the LinkedHashMap.
        for (hyId in hyIdSupplier.get() ?: emptyList()) {
            WebOfflineMatchDimension(hyId).let { dimension ->
                getMatchInfo(hyId)?.let { matchInfo ->
                    dimension.hasConfig = true
                    dimension.version = matchInfo.version
                    dimension.loadType = matchInfo.loadType
                }
                OfflinePackageHandler.getManifestFile(hyId)?.let {
                    dimension.hasPackage = it.exists().nullAsFalse()
                }
                dimensionMap[hyId] = dimension
            }
        }
        // 2. 根据请求记录更新维度下的匹配信息
        for (requestRecord in mRequestRecord) {
            // Step 2 lets each successful lookup override the config data with the version and
            // load type recorded at match time. It marks config and package as present, because a
            // match needed both. A hyId that the supplier did not list still gets an entry,
            // appended after the supplied ones.
            if (requestRecord?.isMatchedOffline() == true) {
                val dimension = dimensionMap[requestRecord.hyId] ?: WebOfflineMatchDimension(requestRecord.hyId)
                dimension.version = requestRecord.hyVersion
                dimension.loadType = requestRecord.loadType
                dimension.hasConfig = true
                dimension.hasPackage = true
                // Several records for the same hyId accumulate their url and file pairs on the one
                // shared dimension.
                dimension.addMatchRecord(requestRecord.url, requestRecord.filepath)
                dimensionMap[requestRecord.hyId] = dimension
            }
        }

        return dimensionMap.values.toList()
    }

    /**
     * 获取没有匹配到的请求
     */
    fun getNotMatchRecord(): List<String> {
        // Every non-matching record contributes its url, and each failed findFileMatcherResult
        // call adds such a record. A URL that failed twice therefore appears twice.
        val notMatchUrlList = ArrayList<String>()
        for (requestRecord in mRequestRecord) {
            if (!requestRecord.isMatchedOffline()) {
                notMatchUrlList.add(requestRecord.url)
            }
        }
        return notMatchUrlList
    }

    /**
     * 清理上一次匹配请求记录
     */
    fun cleanMatchRecord() {
        mRequestRecord.clear()
    }

    /**
     * 获取离线资源文件
     *
     * @param hyId hy id
     * @param url url path
     * @return File 本地资源
     */
    fun getOfflineFile(hyId: String, url: Uri): File? {
        // Returns only the file and does not require a manifest entry, unlike
        // matchOfflineResponse, so a file on disk that is missing from contentMap is still
        // returned. The result is null when the hyId has no match info or no step finds a file.
        return getMatchInfo(hyId)?.let { matchInfo ->
            matchOfflineFile(url, matchInfo)?.first
        }
    }

    /**
     * Override point. The default asks the global offline package handler and yields null when
     * that handler is not set.
     */
    open fun getMatchInfo(hyId: String): OfflinePackageMatchInfoDB? {
        val yodaHandler = Yoda.get().offlinePackageHandler
        return yodaHandler?.getMatchInfo(hyId)
    }

    /**
     * Tries hyIds in supplier order and returns the first non-null response, tagged with its hyId.
     * matchFailReason keeps the reason from the last hyId tried. For example, with hyIds [a, b],
     * where a has no info and b finds no file, the reported reason is response_null. Any
     * exception, including FileNotFoundException from response creation, ends the loop and is
     * reported as exception. Each failed call adds exactly one error record.
     */
    override fun findFileMatcherResult(request: YodaResourceRequest, webView: YodaBaseWebView?): YodaResourceResponse? {
        var matchFailReason: String? = null
        try {
            YodaLogUtil.i("Start to find file " + request.url)
            val hyIds = hyIdSupplier.get()
            if (hyIds?.isNotEmpty() == true) {
                for (hyId in hyIds) {
                    val matchInfo = getMatchInfo(hyId)
                    if (matchInfo == null) {
                        YodaLogUtil.i("The matchInfo is null - $hyId")
                        matchFailReason = "matchInfo_null"
                        continue
                    }
                    val result = matchOfflineResponse(request, matchInfo)
                    if (result == null) {
                        matchFailReason = "response_null"
                        continue
                    }
                    // Reporting looks the match info up again. If it is null by then, no success
                    // record is written, but the response is still returned.
                    reportMatchSuccess(request, hyId, result, webView)
                    result.sourceHyId = hyId
                    return result
                }
            } else {
                matchFailReason = "hyIds_null"
            }
        } catch (e: Exception) {
            YodaLogUtil.e(e)
            matchFailReason = "exception"
        }
        reportMatchError(request, webView, matchFailReason)
        return null
    }

    /**
     * 上报资源匹配成功
     */
    private fun reportMatchSuccess(request: YodaResourceRequest, hyId: String, result: YodaResourceResponse, webView: YodaBaseWebView?) {
        YodaLogUtil.i("The result of match ${request.url} success - $hyId")
        getMatchInfo(hyId)?.let { matchInfo ->
            val requestRecord = WebOfflineRequestRecord()
            requestRecord.url = request.url.toString()
            requestRecord.hyId = hyId
            requestRecord.hyVersion = matchInfo.version
            requestRecord.loadType = matchInfo.loadType
            requestRecord.filepath = result.filepath
            requestRecord.statusCode = result.statusCode.toString()
            webView?.let {
                it.sessionLogger?.sessionRequestModule?.addOfflineRecord(requestRecord)
            }
            mRequestRecord.add(requestRecord)
            Azeroth2.downloader?.reportUsage("yoda_offline_package", "")
        }
    }

    /**
     * 上报资源匹配失败
     */
    private fun reportMatchError(request: YodaResourceRequest, webView: YodaBaseWebView?, matchFailReason: String?) {
        YodaLogUtil.i("${request.url} not match hyId, matchFailReason: $matchFailReason")
        // Failure records carry only the url and the reason; hyId and file path stay unset.
        // getNotMatchRecord reads only the url.
        val requestRecord = WebOfflineRequestRecord()
        requestRecord.url = request.url.toString()
        requestRecord.matchFailMsg = matchFailReason
        webView?.let {
            it.sessionLogger?.sessionRequestModule?.addOfflineRecord(requestRecord)
        }
        mRequestRecord.add(requestRecord)
    }

    @Throws(FileNotFoundException::class)
    private fun getFileMatcherResult(hyId: String, request: YodaResourceRequest): YodaResourceResponse? {
        val matchInfo = getMatchInfo(hyId)
        if (matchInfo == null) {
            YodaLogUtil.i("The matchInfo is null - $hyId")
            return null
        }

        return matchOfflineResponse(request, matchInfo)
    }

    /**
     * 获取所有需要离线的的匹配信息
     * @return 正常情况下返回 List<OfflinePackageMatchInfoDB> 匹配信息
     */
    fun getAllMatchOfflineList(): List<OfflinePackageMatchInfoDB> {
        val offlineList = mutableListOf<OfflinePackageMatchInfoDB>()
        // Keeps, in supplier order, each hyId whose match info exists and whose stored hyId is not
        // the NO_MATCH marker. hyIds without info are dropped silently.
        hyIdSupplier.get()?.forEach { hyId ->
            getMatchInfo(hyId)?.let {
                val matchInfo = if (NO_MATCH == it.hyId) null else it
                if (matchInfo != null) {
                    offlineList.add(matchInfo)
                }
            }
        }
        return offlineList
    }

    /**
     * 在目标系统加载的webview之前初始化好所有需要inject的Res
     */
    fun getAllResponses(offlineList: List<OfflinePackageMatchInfoDB>,
                        enableCodeCache: Boolean, useLastCodeCache: Boolean, needJsCodeCache: Boolean,
                        blinkOnlyOnce: Boolean, blinkOnlyJs: Boolean): Observable<MatchedResult> {
        // Emits one MatchedResult for every injectable entry of every package. The list is emitted
        // on an IO thread and each package is expanded by flatMap. Each package's entries then run
        // on parallel IO rails before being merged back, so neither package order nor entry order
        // is kept in the output.
        YodaLogUtil.i("OfflineFileMatcher", "getAllResponses start, prepareInjectMemory, " +
                " time: ${System.currentTimeMillis()}")
        // 并行读取每个离线包内的资源，生成需要 inject 的结果
        return Observable.fromCallable { offlineList }
            .subscribeOn(AzerothSchedulers.io())
            .flatMapIterable { it }
            .flatMap { offlinePackage ->
                val packageFileDir = OfflinePackageHandler.getPackageFileFolder(offlinePackage.hyId)
                // These three values are computed once per package and shared by all of its
                // entries. An error message set here is attached to every content-bearing result
                // of that package.
                var codeCacheFileMap: Map<String, File>? = null
                var codeCacheErrorMessage: String? = null
                var lastMainFrameJsCodeCacheTag: String? = null
                try {
                    if (enableCodeCache) {
                        // The version-based code cache lookup is used when an injector exists, the
                        // web core is already loaded, or the last cache is not wanted. Otherwise
                        // the tag stored from an earlier run is used. If no non-empty tag is
                        // stored, the package gets no code cache at all.
                        if (KsBlinkMemoryHelper.getMemoryInjector() != null || KwSdk.isCoreLoaded() || !useLastCodeCache) {
                            codeCacheFileMap = YodaCodeCacheManager.getCodeCacheFiles(offlinePackage.hyId, packageFileDir.absolutePath, offlinePackage.version)
                        } else {
                            // 当前内核没启动并且开启了 useLastCodeCache
                            val lastTag = Yoda.get().yodaStorage.codeCacheTag?.takeIf { it.isNotEmpty() }
                            if (lastTag != null) {
                                lastMainFrameJsCodeCacheTag = lastTag
                                codeCacheFileMap = YodaCodeCacheManager.getCodeCacheFilesByTag(offlinePackage.hyId, packageFileDir.absolutePath, offlinePackage.version, lastTag)
                            }
                        }
                    } else {
                        YodaLogUtil.i("YodaCodeCache", "getAllResponses: code cache is disabled")
                    }
                } catch (e: java.lang.Exception) {
                    // A failure here does not stop the package: its resources are still read, just
                    // without code cache.
                    codeCacheErrorMessage = "hy:${offlinePackage.hyId}, ${e.message}"
                    YodaLogUtil.e("OfflineFileMatcher", "getAllResponses, getCodeCacheFiles, $codeCacheErrorMessage")
                }

                // An entry is dropped when its key is empty, when blinkOnlyJs is set and the key
                // ends in .css, or when its content type maps to resource type -1.
                Flowable.fromIterable(offlinePackage.contentMap.entries)
                        .filter { entry -> entry.key.isNullOrEmpty() != true && !(blinkOnlyJs && entry.key.endsWith(".css")) } // 过滤掉 key 为空的
                        .parallel()
                        .runOn(AzerothSchedulers.io())
                        .filter { entry -> KsBlinkMemoryHelper.convertResourceType(entry.value.contentType) != -1 }
                        .map { entry ->
                            val hybridFile = File(packageFileDir, entry.key)
                            // A missing file yields a result that names only the key and carries
                            // no bytes.
                            if (!isFileExist(hybridFile)) { // 文件不存在
                                MatchedResult(mutableSetOf(entry.key), arrayOf(entry.key))
                            } else {
                                val response = createWebResponse(hybridFile, null, entry.value)
                                // use closes the stream. A read failure is logged and then treated
                                // like an empty file.
                                val bytes = response.data?.use { inputStream ->
                                    try {
                                        inputStream.readBytes()
                                    } catch (e: Exception) {
                                        YodaLogUtil.i("OfflineFileMatcher", "response readBytes exception: ${e.message}")
                                        null
                                    }
                                }
                                YodaLogUtil.i("[getAllResponsesTest] ${entry.key} end at: ${Thread.currentThread().let { "Thread ${it.name}" }}")

                                // Only non-empty content gets inject URLs. Empty or unreadable
                                // content falls through to the key-only result below.
                                if (bytes?.isNotEmpty() == true) {
                                    // 收集别名和 domainFileMap 相关的注入 url
                                    val injectHyIds = prepareInjectUrls(entry, offlinePackage)
                                    // 检查code cache文件是否存在
                                    val codeCacheBytes = codeCacheFileMap?.get(entry.key)?.readBytes()
                                    // Example: blinkOnlyOnce is true, a.js has no code cache,
                                    // needJsCodeCache is false, and the inject set is {a.js, b.js}
                                    // with b.js already injected. The array then holds only a.js,
                                    // while the set still holds both. When code cache bytes are
                                    // present, the blinkOnlyOnce filter is skipped and all URLs
                                    // are kept.
                                    val injectHyIdWithQuery =
                                        if (codeCacheBytes == null || codeCacheBytes.isEmpty()) {
                                            // Returned here without bytes: the set holds every
                                            // inject URL, while the array holds only the key.
                                            if (needJsCodeCache && entry.key.endsWith(".js")) { // 需要 js code cache 但没有时，不带内容返回
                                                return@map MatchedResult(injectHyIds, arrayOf(entry.key))
                                            }
                                            // blinkOnlyOnce=true，只要注入过，就不再注入
                                            if (blinkOnlyOnce) {
                                                val blinkInjectedUrls = KsBlinkMemoryHelper.getBlinkInjectedUrls()
                                                injectHyIds.filter { url ->
                                                    !blinkInjectedUrls.contains(url)
                                                }
                                            } else {
                                                injectHyIds.toList()
                                            }
                                        } else {
                                            injectHyIds.toList()
                                        }
                                    MatchedResult(injectHyIds, injectHyIdWithQuery.toTypedArray(),
                                        bytes, response.mimeType, response.responseHeaders,
                                        codeCacheBytes, codeCacheErrorMessage, lastMainFrameJsCodeCacheTag)
                                } else {
                                    MatchedResult(mutableSetOf(entry.key), arrayOf(entry.key))
                                }
                            }
                        }.sequential()
                        .toObservable()
            }
    }

    /**
     * 将Res相关的所有Inject的url缓存，解决alias和domainFileMap的场景
     */
    private fun prepareInjectUrls(entry: Map.Entry<String, ManifestContentParam>,
                                  offlinePackage: OfflinePackageMatchInfoDB): MutableSet<String> {
        // The entry's own key is always included. Other URLs are added only when the key parses as
        // the host-and-path part of an https URL.
        val injectUrls = mutableSetOf(entry.key)


        val uriHost: Uri? = try {
            // For the key cdn.x.com/js/a.js, the parsed host is cdn.x.com.
            Uri.parse("https://" + entry.key)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "prepareInjectUrls, exception:$e")
            null
        }

        if (uriHost != null) {
            // Adds every other key whose alias points at this key, so those keys are injected with
            // the same content.
            offlinePackage.contentMap.entries
                    .filter { it.value.alias == entry.key }
                    .forEach { injectUrls.add(it.key) }

            // domainFileMap 中 value 与当前 host 相同的项，把 host 替换为其 key 后也加入 injectUrls
            offlinePackage.domainFileMap.entries
                    .filter { it.value == uriHost.host }.associate { it.key to it.value }
                    .forEach { (domainHost, _) ->
                        uriHost.host?.let {
                            // Example: with domainFileMap {m.y.com: cdn.x.com}, the key
                            // cdn.x.com/js/a.js adds m.y.com/js/a.js. replaceFirst changes only
                            // the first occurrence of the host text.
                            injectUrls.add(entry.key.replaceFirst(it, domainHost))
                        }
                    }
        }

        return injectUrls
    }

    /**
     * 匹配离线包资源，并返回响应结果
     * @param request 请求
     * @param matchInfo 离线包信息
     * @return 返回对应的资源信息
     */
    @Throws(FileNotFoundException::class)
    fun matchOfflineResponse(request: YodaResourceRequest, matchInfo: OfflinePackageMatchInfoDB): YodaResourceResponse? {
        // A response is returned only when a file is found and that file has a manifest entry. The
        // manifest supplies the content type, status and headers that createWebResponse uses.
        val urlPath = request.url.toString()
        if (urlPath.isEmpty()) {
            return null
        }

        val (file, manifestParam) = matchOfflineFile(request.url, matchInfo) ?: return null
        if (manifestParam == null) {
            YodaLogUtil.i("The $urlPath file is ok but the manifest is null.")
            return null
        }
        // The file's MD5 is logged only for hyIds listed in the remote switch.
        if (needPrintMd5HyIds.contains(matchInfo.hyId).nullAsFalse()) {
            YodaLogUtil.i("matchOfflineResponse, get md5, ${request.url}, fileMd5:${MD5Utils.getFileMD5(file)},")
        }

        return createWebResponse(file, request, manifestParam)
    }

    /**
     * 返回Offline的http url请求对应的file，在非匹配的时候需要输出对应的log
     * 1.对local path进行存在判断
     * 2.string path默认末尾追加/index.html进行存在判断
     * 3.对alias url 中 path 进行存在判断
     * 4.对domainFileMap配置的domain进行存在判断
     *
     * @param url http url
     * @return Pair<File,ManifestContentParam> 返回对应的文件和content信息
     */
    private fun matchOfflineFile(url: Uri, matchInfo: OfflinePackageMatchInfoDB): Pair<File, ManifestContentParam?>? {
        // A missing host or path becomes an empty string, so a URL without a host still forms a
        // pattern from its path alone.
        val urlHost = url.host ?: ""
        val urlPath = url.path ?: ""
        // A host or path that contains .. followed by the separator is rejected before any file
        // lookup.
        if ((urlHost.contains(".." + File.separatorChar)) || urlPath.contains(".." + File.separatorChar)) {
            // 防止路径穿越
            return null
        }
        val packageFile = OfflinePackageHandler.getPackageFileFolder(matchInfo.hyId)
        // When a subclass returns false from checkPackageExists, this folder check is skipped and
        // the per-file existence checks alone decide.
        if (checkPackageExists()) {
            if (!isFolderExist(packageFile)) { // 文件夹不存在
                return null
            }
        }
        matchOfflineFileByPatternUrl(url, urlHost, urlPath, packageFile, matchInfo)?.let { return it }
        // hyId匹配不上, 解析domainFileMap最后一次尝试
        if (isDomainAliasUsed) {
            val domainHost = matchInfo.domainFileMap[urlHost]
            if (!domainHost.isNullOrEmpty()) {
                return matchOfflineFileByPatternUrl(url, domainHost, urlPath, packageFile, matchInfo)
            }
        }

        YodaLogUtil.i("Match $url file fail.")
        return null
    }

    /**
     * 返回匹配信息
     * @return Pair<File, ManifestContentParam> 文件和manifest信息
     */
    private fun matchOfflineFileByPatternUrl(url: Uri, urlHost: String, urlPath: String, packageFile: File, matchInfo: OfflinePackageMatchInfoDB):
            Pair<File, ManifestContentParam?>? {
        val patternUrl = "${urlHost}${urlPath}"
        // 清掉url的/后缀
        val urlAbandonSuffixSlash = patternUrl.trimEnd(File.separatorChar)
        YodaLogUtil.i(TAG, "matchOfflineFileByPatternUrl, matchKey:$urlAbandonSuffixSlash")

        // step 1 检测urlPath path
        var manifestParam = matchInfo.contentMap[urlAbandonSuffixSlash]
        // Manifest keys may be stored with or without the trailing slash, so both forms are tried.
        // The file itself is always looked up without the slash.
        if (manifestParam == null) {
            // 需要要带末尾的/
            manifestParam = matchInfo.contentMap["$urlAbandonSuffixSlash${File.separatorChar}"]
        }

        // A manifest hit alone is not a match: a file must exist at one of the four candidate
        // locations.
        val file = File(packageFile, urlAbandonSuffixSlash)
        if (isFileExist(file)) {
            YodaLogUtil.i("Match $url file at step one $urlAbandonSuffixSlash.")
            return Pair(file, manifestParam)
        }

        // step 2 补充/index.html在检测
        // eg: /a/index.html 文件是否存在
        val pathWithIndexHtml = if (urlAbandonSuffixSlash.endsWith(INDEX_SUFFIX)) {
            // eg: "/a/index.html" -> "/a"
            urlAbandonSuffixSlash.substringBefore(INDEX_SUFFIX, urlAbandonSuffixSlash)
        } else {
            // "/a" -> "/a/index.html"
            "$urlAbandonSuffixSlash$INDEX_SUFFIX"
        }

        // With a.com/b the candidate is a.com/b/index.html. With a.com/b/index.html,
        // substringBefore yields a.com/b, so the bare directory name is tried instead.
        val indexHtmlFile = File(packageFile, pathWithIndexHtml)
        if (isFileExist(indexHtmlFile)) {
            // manifestParam 也多找找一遍吧
            YodaLogUtil.i("Match $url file at step two $pathWithIndexHtml.")
            // If the original key had no manifest entry, the entry under the candidate path is
            // used instead; that entry may also be null.
            return Pair(indexHtmlFile, manifestParam ?: matchInfo.contentMap[pathWithIndexHtml])
        }

        // step 3 检测origin url 中 path
        // manifestParam 获取的情况下，需要对alias的文件字段要检测
        val aliasKey = manifestParam?.alias ?: ""
        // The alias is checked only when the original key had a manifest entry. The returned
        // manifest stays that of the original key, not that of the alias file.
        if (aliasKey.isNotEmpty()) {
            val aliasFile = File(packageFile, aliasKey)
            if (isFileExist(aliasFile)) {
                YodaLogUtil.i("Match $url file at step three $aliasKey.")
                return Pair(aliasFile, manifestParam)
            }
        }

        // step 4 检测domainFileMap的host和urlPath
        val domainHost = matchInfo.domainFileMap[urlHost]
        // Example: with domainFileMap {a.com: cdn.b.com} and path /x.js, the candidate is
        // cdn.b.com/x.js. This step uses the raw path rather than the trimmed pattern, so a
        // trailing slash in the path is kept.
        if (!domainHost.isNullOrEmpty()) {
            val domainUrlPath = domainHost + urlPath
            val domainFile = File(packageFile, domainUrlPath)
            if (isFileExist(domainFile)) {
                // manifestParam 也多找找一遍吧
                YodaLogUtil.i("Match $url file at step four $domainUrlPath.")
                return Pair(domainFile, manifestParam ?: matchInfo.contentMap[domainUrlPath])
            }
        }

        return null
    }

    /**
     * Open hook. The default keeps the folder existence check in matchOfflineFile.
     */
    open fun checkPackageExists(): Boolean = true

    /**
     * 创建原生Response对象
     */
    @Throws(FileNotFoundException::class)
    fun createWebResponse(file: File, request: YodaResourceRequest?, manifest: ManifestContentParam): YodaResourceResponse {
        YodaLogUtil.i("Start to create response ${request?.url} - ${file.absolutePath}.")

        // The manifest's content type is split into the MIME type and encoding given to the
        // response.
        val (mimeType, encoding) = splitContentType(manifest.contentType)
        val response = YodaResourceResponse(mimeType, encoding, createInputStream(file))
        var statusCode = manifest.status
        val headerMap = manifest.headerMap.toMutableMap()
        // Any content type that contains text/html, ignoring case, marks the response as the main
        // source.
        if (manifest.contentType.contains("text/html", ignoreCase = true)) {
            response.isMainSource = true
        }
        // When a range applies, the status becomes 206, both spellings of Content-Length are
        // removed and Content-Range is set. headerMap is a fresh copy made by toMutableMap, so the
        // manifest's own map is left unchanged.
        getResponseRangeHeader(request, file)?.let { contentRange ->
            statusCode = 206
            headerMap.remove("Content-Length")
            headerMap.remove("Content-Length".lowercase(Locale.US))
            headerMap["Content-Range"] = contentRange
        }
        // just revert Content-Type header
        if (enableRevertContentTypeHeader()) {
            headerMap["Content-Type"] = manifest.contentType
        }
        // The status is applied only when the manifest status is at least 100. With manifest
        // status 200 and a range, the response gets 206 with reason offline. With manifest status
        // 0, no status is set even if a range made it 206.
        if (manifest.status >= 100) {
            response.setStatusCodeAndReasonPhrase(statusCode, REASON_OFFLINE)
        }
        response.filepath = file.absolutePath
        response.responseHeaders = headerMap

        YodaLogUtil.i("Finish to create response ${request?.url} - ${file.absolutePath}.")
        return response
    }

    /**
     * Reads the remote switch on each call, passing true as the default. It also yields true when
     * no switch provider exists.
     */
    open fun enableRevertContentTypeHeader(): Boolean {
        return Azeroth2.switch?.getBooleanValue(
            null,
            "enableRevertContentTypeHeader",
            true
        ) ?: true
    }

    companion object {
        private const val TAG = "OfflineFileMatcher"
        private const val REASON_OFFLINE = "offline"
        private const val NO_MATCH = "no-match"
        /**
         * Built from the platform separator, which gives /index.html on Android.
         */
        private val INDEX_SUFFIX = File.separator + "index.html"
        /**
         * Read once, when the class is initialized, so later switch changes are not seen. The
         * value is parsed as a list of strings and falls back to an empty list.
         */
        private val needPrintMd5HyIds: List<String> = Azeroth2.switch?.let {
            val itemType = TypeToken.getParameterized(
                List::class.java,
                String::class.java
            ).type
            it.getValue(null, "yoda_need_print_md5_hyids", itemType, arrayListOf())
        } ?: arrayListOf()
        // 是否启用 domainFileMap 的域名别名匹配
        private val isDomainAliasUsed =
                Azeroth2.switch?.getBooleanValue(null,
                        "yoda_hy_domain_alias_used", false) ?: false
    }
}
