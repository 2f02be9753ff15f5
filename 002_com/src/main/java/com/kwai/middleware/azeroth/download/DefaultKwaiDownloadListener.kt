/*
 * No-op download listener where every callback does nothing, so a subclass overrides only the
 * stages it cares about, such as onComplete alone.
 */
package com.kwai.middleware.azeroth.download

/**
 * A listener that ignores every stage; subclasses override the ones they need.
 */
open class DefaultKwaiDownloadListener : KwaiDownloadListener {
    override fun onStart(task: KwaiDownloadTask) {}

    override fun onProgress(task: KwaiDownloadTask, soFarBytes: Long, totalBytes: Long) {}

    override fun onCancel(task: KwaiDownloadTask) {}

    override fun onComplete(task: KwaiDownloadTask) {}

    override fun onFail(task: KwaiDownloadTask, e: Throwable?) {}
}
