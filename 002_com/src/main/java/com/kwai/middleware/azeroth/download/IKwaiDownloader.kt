/*
 * Declares a downloader in which a request is started with a listener and the resulting task is
 * then addressed by an integer id for pause, resume, cancel, status and URL lookup. Preloading and
 * usage reporting have default bodies, so an implementer must supply only the task and
 * network-focus methods.
 */
package com.kwai.middleware.azeroth.download

/**
 * 下载器接口
 */
interface IKwaiDownloader {
    fun preloadMedia(
        cdnUrl: Array<String>,
        bizType: String?,
        listener: KwaiDownloadListener? = null
    ) {}

    /**
     * 是否预下载了视频
     */
    fun isMediaPreloaded(url: String): Boolean {
        return false;
    }

    /**
     * 转移预下载好文件
     */
    fun exportPreloadMediaFile(url: String): String {
        return "";
    }

    /**
     * 获取任务id
     */
    fun getTaskId(url: String): Int

    fun getTask(taskId: Int): KwaiDownloadTask

    fun startDownload(request: KwaiDownloadRequest, listener: KwaiDownloadListener)

    fun pause(taskId: Int)

    fun resume(taskId: Int)

    fun cancel(taskId: Int)
    /**
     * 获取任务状态
     */
    fun getTaskStatus(taskId: Int): Int

    fun getDownloadUrl( taskId: Int):String
    /**
     * 上报下载点信息
     */
    fun reportUsage(type: String, content: String) {}

    fun requestNetworkFocus(hostType: String)

    fun releaseNetworkFocus(hostType: String)
}
