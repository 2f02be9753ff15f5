/*
 * Callbacks for one download task. The default downloader calls them on its worker thread and
 * passes totalBytes of -1 to onProgress when the length is unknown.
 */
package com.kwai.middleware.azeroth.download

/**
 * Told of the stages of one download task.
 */
interface KwaiDownloadListener {
    fun onStart(task: KwaiDownloadTask)

    fun onProgress(task: KwaiDownloadTask, soFarBytes: Long, totalBytes: Long)

    fun onCancel(task: KwaiDownloadTask)

    fun onComplete(task: KwaiDownloadTask)

    fun onFail(task: KwaiDownloadTask, e: Throwable?)
}
