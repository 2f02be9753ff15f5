/*
 * State of one download, shared between the caller and the worker thread. status, costTime and
 * soFarBytes are volatile, so a change on one thread, such as a cancel the copy loop checks, is
 * seen on the other.
 */
package com.kwai.middleware.azeroth.download

import java.io.File

/**
 * One download: where from, where to, its state and how long it took (ms).
 */
class KwaiDownloadTask(val taskId: Int, val url: String, val targetFile: File) {
    @Volatile
    var status: Int = STATUS_PENDING

    @Volatile
    var costTime: Long = 0L

    @Volatile
    var soFarBytes: Long = 0L

    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_RUNNING = 1
        const val STATUS_PAUSED = 2
        const val STATUS_COMPLETED = 3
        const val STATUS_FAILED = 4
        const val STATUS_CANCELED = 5
    }
}
