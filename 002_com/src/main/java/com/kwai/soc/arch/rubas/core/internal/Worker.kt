/*
 * Runs closures on one background HandlerThread, started lazily by the first post. Until then
 * tasks wait in pendingTask; startHandler creates the thread and Handler, sets started, then
 * replays the queue in insertion order. Each message carries the caller's closure as its obj
 * token, which is what cancel matches on. stop quits the thread and resets state, so a later post
 * starts a fresh thread.
 */
package com.kwai.soc.arch.rubas.core.internal

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.internal.util.Monitor
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

internal class Worker(val name: String) : IWorker {

    @Volatile
    private var pendingTask: Queue<Task>? = null

    @Volatile
    private var handler: Handler? = null

    @Volatile
    private var internalThread: HandlerThread? = null

    /**
     * Set only inside MarkedHandlerThread.run, so get is non-null only on this worker's thread.
     */
    private val workerMarker = ThreadLocal<Any>()

    @Volatile
    var started = false

    override fun getThread(): HandlerThread {
        // Throws if called before the first post or after stop.
        return internalThread!!
    }

    override fun inWorker(): Boolean {
        return workerMarker.get() != null
    }

    override fun <R> post(task: () -> R?, callback: ((R?) -> Unit)?, delayMs: Long) {

        // The token is the caller's closure. If it throws, the callback gets null and the
        // throwable is rethrown on the worker thread. Either way, the elapsed time, including the
        // callback, is added to inWorkDur.
        val newTask = Task(task, {
            val start = System.currentTimeMillis()
            val result = try {
                task()
            } catch (throwable: Throwable) {
                callback?.invoke(null)
                Monitor.getIOStat()?.let {
                    it.inWorkDur = it.inWorkDur + (System.currentTimeMillis() - start)
                }
                throw throwable
            }
            callback?.invoke(result)
            Monitor.getIOStat()?.let {
                it.inWorkDur = it.inWorkDur + (System.currentTimeMillis() - start)
            }
        }, delayMs)
        // The volatile fast path skips the lock. Otherwise the check repeats under the same
        // monitor that startHandler holds, so a task is either queued before the flush or sent
        // directly.
        if (started) {
            postWithToken(newTask)
        } else synchronized(this) {
            if (started) {
                postWithToken(newTask)
                return
            }
            // lazy
            if (pendingTask == null) {
                pendingTask = ConcurrentLinkedQueue()
            }
            pendingTask!!.add(newTask)
            LogUtil.debug(TAG) { "lazy start worker" }
            startHandler()
        }
    }

    override fun <R> cancel(task: () -> R?) {
        if (started) {
            // Removes queued messages whose obj is this closure, so only the same lambda instance
            // passed to post matches.
            handler!!.removeCallbacksAndMessages(task)
        } else {
            if ((pendingTask?.size ?: 0) > 0) {
                // Only the first queued task with this token is removed.
                val prev = pendingTask?.firstOrNull { it.token == task }
                if (prev != null) {
                    pendingTask!!.remove(prev)
                }
            }
        }
    }

    private fun postWithToken(task: Task) {
        // With no handler, for example after stop, nothing is sent.
        handler?.apply {
            val msg = Message.obtain(this, task.body)
            msg.obj = task.token
            this.sendMessageDelayed(msg, task.delayMs)
        }
    }

    @Synchronized
    private fun startHandler() {
        if (started) {
            LogUtil.debug(TAG) { "re-start, abort this." }
            return
        }

        LogUtil.debug(TAG) { "start worker..." }
        Monitor.getIOStat()?.let {
            it.workerCheckpointTs = System.currentTimeMillis()
        }

        // Reading looper blocks until the new thread has prepared it.
        internalThread = MarkedHandlerThread(name).also {
            it.start()
        }

        handler = Handler(internalThread!!.looper)
        // Set only after handler is assigned, so fast-path posts see a handler.
        started = true

        //flush pending task
        if (!pendingTask.isNullOrEmpty()) {
            for (task in pendingTask!!) {
                postWithToken(task)
            }
        }

        pendingTask = null
        LogUtil.debug(TAG) { "worker started, pending tasks have been consumed." }
    }

    override fun stop() {
        internalThread?.quit()
        internalThread = null
        handler = null
        pendingTask?.clear()
        started = false
        LogUtil.debug(TAG) { "worker stopped." }
    }

    companion object {
        private const val TAG = "Worker"
    }

    inner class MarkedHandlerThread(name: String) :
        HandlerThread("rbs:worker:$name", Process.THREAD_PRIORITY_BACKGROUND) {

        override fun run() {
            // The marker is set before super.run enters the message loop.
            if (workerMarker.get() == null) {
                workerMarker.set(Any())
            }
            super.run()
        }
    }

    class Task(val token: Any, val body: () -> Unit, val delayMs: Long)
}
