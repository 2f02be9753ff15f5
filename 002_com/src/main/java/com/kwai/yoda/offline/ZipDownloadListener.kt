/*
 * Bridges a download task's callbacks into an RxJava ObservableEmitter of Long. Completion emits
 * the task's cost time through onNext, while cancel and failure end the stream with a
 * PatchFailError coded DOWNLOAD_PATCH_FAIL, and start only logs. This listener never calls
 * emitter.onComplete.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.azeroth.download.DefaultKwaiDownloadListener
import com.kwai.middleware.azeroth.download.KwaiDownloadTask
import com.kwai.yoda.offline.log.NotPatchCodeEnum
import com.kwai.yoda.offline.log.PatchFailError
import com.kwai.yoda.util.YodaLogUtil

import io.reactivex.ObservableEmitter

class ZipDownloadListener(
  private val zipName: String,
  private val emitter: ObservableEmitter<Long>,
) : DefaultKwaiDownloadListener() {

  override fun onStart(task: KwaiDownloadTask) {
    YodaLogUtil.i("Start to download $zipName file.")
  }

  override fun onCancel(task: KwaiDownloadTask) {
    YodaLogUtil.i("Download $zipName was canceled.")
    emitter.onError(
      PatchFailError(
        NotPatchCodeEnum.DOWNLOAD_PATCH_FAIL,
        "The download task $zipName canceled."
      )
    )
  }

  override fun onFail(task: KwaiDownloadTask, e: Throwable?) {
    YodaLogUtil.i("Download $zipName was failed - ${e?.message}.")
    // A null throwable or a null message becomes an empty string, which toIntOrNull turns into
    // null, so the generic branch is taken.
    val message = e?.message ?: ""

    // The failure message carries -1911 when the download broke on a network error
    val error = when (message.toIntOrNull()) {
      -1911 -> {
        PatchFailError(
          NotPatchCodeEnum.DOWNLOAD_PATCH_FAIL,
          "The download task $zipName fail because of network error."
        )
      }

      else -> {
        // Only this branch keeps the original throwable as the cause; the network branch leaves it
        // out.
        PatchFailError(
          NotPatchCodeEnum.DOWNLOAD_PATCH_FAIL,
          "The download task $zipName fail",
          e
        )
      }
    }
    emitter.onError(error)
  }

  override fun onComplete(task: KwaiDownloadTask) {
    YodaLogUtil.i("Download $zipName complete.")
    emitter.onNext(task.costTime)
  }
}
