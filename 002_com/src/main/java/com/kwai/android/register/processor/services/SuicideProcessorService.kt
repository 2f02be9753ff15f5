/*
 * Bound service whose lifetime is driven by scheduleToDie and cancelDieSchedule. Each bind gets a
 * SuicideProcessProcessorImpl that holds this service, and callers register callbacks through it.
 * When the die timer fires on the main thread, every callback is told before stopSelf runs.
 */
package com.kwai.android.register.processor.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.kwai.android.common.utils.ContextProvider
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.register.ISuicideCallback
import com.kwai.android.register.processor.impl.SuicideProcessProcessorImpl

/**
 * The service of the short-lived processing process: it processes what the main process hands
 * over and ends itself a while after the last message, telling its callbacks first.
 */
class SuicideProcessorService : Service() {

    companion object {
        /**
         * 30 seconds from the last scheduleToDie call to the end of the service.
         */
        const val DIE_DELAY_MILLS = 30_000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = mutableListOf<ISuicideCallback>()
    private val dieRunnable = Runnable {
        // runCatching keeps one callback's failure, such as a dead process, from stopping the
        // other callbacks or stopSelf.
        callbacks.forEach { runCatching { it.onSuicide() } }
        PushLogcat.i("KwaiPushSDK", "processor service ends itself")
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        // This runs before any bind, since onCreate is called before onBind.
        ContextProvider.init(this)
    }

    /**
     * Each onBind call makes a new binder object tied to this service.
     */
    override fun onBind(intent: Intent?): IBinder = SuicideProcessProcessorImpl(this)

    fun cancelDieSchedule() {
        handler.removeCallbacks(dieRunnable)
    }

    fun scheduleToDie() {
        // Removing first keeps at most one run pending and restarts the count. For example, calls
        // at 0 s and 10 s end the service at 40 s.
        handler.removeCallbacks(dieRunnable)
        handler.postDelayed(dieRunnable, DIE_DELAY_MILLS)
    }

    fun registerSuicideCallback(callback: ISuicideCallback) {
        callbacks.add(callback)
    }
}
