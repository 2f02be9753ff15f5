/*
 * Routes session log messages to their reporters on background threads, so the caller of
 * postMessage never runs reporting code itself. One message bus takes every posted message, and
 * the init block subscribes to it twice: SessionLoadReportMessage items go to WebViewLoadReporter
 * on one single-thread scheduler, and SessionBatchMessage items go to HybridBatchReporter on
 * another. Both subscriptions are made once per instance and marked neverDispose, so they stay
 * attached for the manager's lifetime.
 */
package com.kwai.yoda.session

import com.kwai.middleware.azeroth.async.Async
import com.kwai.middleware.skywalker.ext.neverDispose
import com.kwai.yoda.session.logger.LoggerEventMessageBus
import com.kwai.yoda.session.logger.SessionMessage
import com.kwai.yoda.session.logger.batch.HybridBatchReporter
import com.kwai.yoda.session.logger.batch.SessionBatchMessage
import com.kwai.yoda.session.logger.webviewload.SessionLoadReportMessage
import com.kwai.yoda.session.logger.webviewload.WebViewLoadReporter
import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.Scheduler
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SessionMessageManager {
    companion object {
        const val TAG = "SessionMessageManager"
    }

    /**
     * Its single-thread executor runs load reports one at a time on a thread of their own, so a
     * slow report never blocks the poster.
     */
    private val loadLoggerScheduler: Scheduler = Schedulers.from(Async.newSingleThreadExecutor("webView-load-logger-thread"))
    /**
     * Visible outside the class, unlike the load scheduler; batch reports run one after another on
     * this thread.
     */
    val batchLoggerScheduler: Scheduler = Schedulers.from(Async.newSingleThreadExecutor("webview-batch-logger-thread"))

    private val webViewLoadEventMessageBus: LoggerEventMessageBus = LoggerEventMessageBus()

    /**
     * Runs after the property initializers above, so both schedulers and the bus exist before
     * anything subscribes to them.
     */
    init {
        initMessageObserver()
    }

    private fun initMessageObserver() {
        webViewLoadEventMessageBus.toObservable(SessionLoadReportMessage::class.java)
            .observeOn(loadLoggerScheduler)
            .subscribe(Consumer {
                WebViewLoadReporter.reportWebViewLoadEvent(it)
            }, Consumer {
                YodaLogUtil.e(it)
            }, Action {
                YodaLogUtil.i(SessionMessageManager.TAG, "--- reportWebViewLoadEvent, finish ")
            }).neverDispose()

        webViewLoadEventMessageBus.toObservable(SessionBatchMessage::class.java)
            .observeOn(batchLoggerScheduler)
            .subscribe(Consumer {
                HybridBatchReporter.reportBatchMessage(it)
            }, Consumer {
                YodaLogUtil.e("reportBatchMessage:$it")
            }, Action {
                YodaLogUtil.i(SessionMessageManager.TAG, "--- reportBatchMessage, finish ")
            }).neverDispose()
    }

    /**
     * Returns at once; the matching subscription does the reporting on its own scheduler thread.
     */
    fun postMessage(sessionMessage: SessionMessage) {
        webViewLoadEventMessageBus.post(sessionMessage)
    }
}
