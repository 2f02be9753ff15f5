/*
 * Task runner contract: post a task with an optional delay and result callback, cancel it, stop,
 * or query the thread.
 */
package com.kwai.soc.arch.rubas.base

interface IWorker {

  fun <R> post(task: () -> R?, callback: ((R?) -> Unit)? = null, delayMs: Long = 0L)

  fun <R> cancel(task: () -> R?)

  fun getThread(): Thread

  fun inWorker(): Boolean

  fun stop()
}
