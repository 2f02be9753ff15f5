/*
 * Default downloader. Each request becomes a task with a new positive id, kept in a map for
 * lookups, and runs on a two-thread daemon pool. A worker opens an HTTP connection, copies the
 * body into the target file in 8 KB chunks and reports each stage to the listener on that worker
 * thread. Control calls only change a task's status, and the copy loop reads it between chunks, so
 * a cancel ends the download at the next chunk.
 */
package com.kwai.middleware.azeroth.download

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * The downloader the middleware offers by default: plain HTTP GETs into the request's target
 * file, one task at a time per thread of a small pool.
 */
class KwaiDownloader : IKwaiDownloader {
    /**
     * Starts at 0 and is incremented before use, so the first id is 1 and 0 never names a task;
     * getTaskId returns 0 for not found.
     */
    private val ids = AtomicInteger(0)
    /**
     * Tasks are never removed, so lookups keep working after a task ends.
     */
    private val tasks = ConcurrentHashMap<Int, KwaiDownloadTask>()
    private val executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "kwai-downloader").apply { isDaemon = true } }

    /**
     * With several tasks for the same URL, whichever the map yields first wins.
     */
    override fun getTaskId(url: String): Int = tasks.values.firstOrNull { it.url == url }?.taskId ?: 0

    override fun getTask(taskId: Int): KwaiDownloadTask = tasks[taskId] ?: throw IllegalArgumentException("No task $taskId")

    override fun startDownload(request: KwaiDownloadRequest, listener: KwaiDownloadListener) {
        val target = File(request.targetDir, request.targetFilename)
        val task = KwaiDownloadTask(ids.incrementAndGet(), request.downloadUrl, target)
        tasks[task.taskId] = task
        executor.execute { run(task, request, listener) }
    }

    private fun run(task: KwaiDownloadTask, request: KwaiDownloadRequest, listener: KwaiDownloadListener) {
        val start = System.currentTimeMillis()
        // A task canceled while it waited in the pool reports onCancel without connecting.
        if (task.status == KwaiDownloadTask.STATUS_CANCELED) {
            listener.onCancel(task)
            return
        }
        task.status = KwaiDownloadTask.STATUS_RUNNING
        listener.onStart(task)
        try {
            val connection = URL(task.url).openConnection() as HttpURLConnection
            // Headers with a null value are skipped.
            request.requestHeader?.forEach { (k, v) -> if (v != null) connection.setRequestProperty(k, v) }
            // A timeout of zero or less keeps the connection's own defaults.
            if (request.timeout > 0) {
                connection.connectTimeout = request.timeout
                connection.readTimeout = request.timeout
            }
            val code = connection.responseCode
            // Any status outside 2xx, e.g. 404, becomes an IOException and so ends in onFail.
            if (code !in 200..299) {
                throw java.io.IOException("HTTP $code")
            }
            val total = connection.contentLengthLong
            // Creates missing parent folders so the output stream can open the file.
            task.targetFile.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                task.targetFile.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (task.status == KwaiDownloadTask.STATUS_CANCELED) {
                            listener.onCancel(task)
                            // Returning from inside the use blocks still closes both streams.
                            return
                        }
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        task.soFarBytes += n
                        listener.onProgress(task, task.soFarBytes, total)
                    }
                }
            }
            task.costTime = System.currentTimeMillis() - start
            task.status = KwaiDownloadTask.STATUS_COMPLETED
            listener.onComplete(task)
        } catch (e: Exception) {
            task.costTime = System.currentTimeMillis() - start
            task.status = KwaiDownloadTask.STATUS_FAILED
            listener.onFail(task, e)
        }
    }

    override fun pause(taskId: Int) {
        tasks[taskId]?.status = KwaiDownloadTask.STATUS_PAUSED
    }

    override fun resume(taskId: Int) {
        tasks[taskId]?.takeIf { it.status == KwaiDownloadTask.STATUS_PAUSED }?.status = KwaiDownloadTask.STATUS_RUNNING
    }

    override fun cancel(taskId: Int) {
        tasks[taskId]?.status = KwaiDownloadTask.STATUS_CANCELED
    }

    /**
     * An unknown id reads as pending.
     */
    override fun getTaskStatus(taskId: Int): Int = tasks[taskId]?.status ?: KwaiDownloadTask.STATUS_PENDING

    override fun getDownloadUrl(taskId: Int): String = tasks[taskId]?.url ?: ""

    override fun requestNetworkFocus(hostType: String) {}

    override fun releaseNetworkFocus(hostType: String) {}
}
