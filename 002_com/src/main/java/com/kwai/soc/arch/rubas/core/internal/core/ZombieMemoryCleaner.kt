/*
 * Finds sessions that have lived long enough and stayed idle long enough, passes each one to the
 * supplied killer, then requests a GC. A task on the worker runs one clean at the current level
 * and then posts itself again after that level's interval. Android trim-memory callbacks change
 * the level and restart the task at once. startMonitor registers those callbacks on the main
 * thread and starts the loop. stopMonitor unregisters them, sets a flag that makes later runs exit
 * without rescheduling, and cancels the pending task.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import android.content.ComponentCallbacks2
import android.content.ComponentCallbacks2.*
import android.content.Context
import android.content.res.Configuration
import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.util.ThreadUtil

internal class ZombieMemoryCleaner(
    private val context: Context,
    private val worker: IWorker,
    private val sessionGetter: () -> List<IRubasSession>,
    private val zombieKiller: (IRubasSession) -> Unit
) : IZombieMemoryCleaner {

    @Volatile
    private var stopped = false

    /**
     * Each clean run reads this level. The setter logs and writes only when the value actually
     * changes.
     */
    @Volatile
    private var currentLevel: CleanLevel = CleanLevel.Normal
        set(value) {
            if (field != value) {
                LogUtil.debug(TAG) { "level changed from [$field] to [$value]" }
                field = value
            }
        }

    /* ----------------------------- Clean Task ----------------------------- */

    private val cleanTask = {
        if (!stopped) {
            // Read once so that the clean and the following reschedule use the same level, even if
            // a trim callback changes it in between.
            val level = currentLevel
            onMemoryClean(level)
            scheduleNext(level)
        } else {
            LogUtil.debug(TAG) { "abort task cause of STOPPED" }
        }
    }

    private fun scheduleNext(level: CleanLevel) {
        LogUtil.debug(TAG) { "schedule next task by level [$level]" }
        // The delay before the next run comes from the level, so changing the level changes how
        // often cleans run.
        worker.post(cleanTask, null, level.interval)
    }

    private fun scheduleByManual() {
        val worker = this.worker
        LogUtil.debug(TAG){ "cancel prev task" }
        // Cancelling the pending run before posting keeps repeated trim callbacks from stacking
        // extra copies of the loop.
        worker.cancel(cleanTask)
        LogUtil.debug(TAG){ "post next task immediately" }
        worker.post(cleanTask)
    }

    private val lowMemoryListener = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            LogUtil.debug(TAG) { "onTrimMemory -> $level" }
            // Background, moderate and complete trims map to Heavy, and the running-state trims
            // map to Light. UI hidden maps to Normal, and any other value falls back to Heavy.
            when (level) {
                TRIM_MEMORY_BACKGROUND,
                TRIM_MEMORY_COMPLETE,
                TRIM_MEMORY_MODERATE -> {
                    currentLevel = CleanLevel.Heavy
                    scheduleByManual()
                }
                TRIM_MEMORY_RUNNING_CRITICAL,
                TRIM_MEMORY_RUNNING_LOW,
                TRIM_MEMORY_RUNNING_MODERATE -> {
                    currentLevel = CleanLevel.Light
                    scheduleByManual()
                }
                TRIM_MEMORY_UI_HIDDEN -> {
                    currentLevel = CleanLevel.Normal
                    scheduleByManual()
                }
                else -> {
                    currentLevel = CleanLevel.Heavy
                    scheduleByManual()
                }
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
        }

        override fun onLowMemory() {
        }
    }

    /**
     * Note: Must be invoked in UI thread.
     */
    fun installAndroidListener() {
        context.applicationContext.registerComponentCallbacks(lowMemoryListener)
    }

    fun uninstallAndroidListener() {
        context.applicationContext.unregisterComponentCallbacks(lowMemoryListener)
    }

    /* ----------------------------- Public API ----------------------------- */

    override fun startMonitor() {
        LogUtil.debug(TAG) { "start monitor" }
        ThreadUtil.postToMain(Runnable { installAndroidListener() })
        // Cleared before posting so that the immediate run is not aborted by a stop flag left over
        // from an earlier stopMonitor.
        stopped = false
        scheduleByManual()
    }

    override fun stopMonitor() {
        LogUtil.debug(TAG) { "stop monitor" }
        ThreadUtil.postToMain(Runnable { uninstallAndroidListener() })
        // Set before cancelling, so any run that starts after this point aborts instead of
        // rescheduling itself.
        stopped = true
        worker.cancel(cleanTask)
    }

    override fun onMemoryClean(level: CleanLevel) {
        LogUtil.debug(TAG) { "memory clean invoked by level [$level]" }
        val sessions = sessionGetter()
        if (sessions.isEmpty()) {
            LogUtil.debug(TAG) { "no one valid session, abort this time." }
            return
        }
        val time = System.currentTimeMillis()
        val zombies = sessions.filter { session ->
            if (session.zombieTag == "never") {
                false
            } else {
                // A session's tag overrides the monitor's level, so a "light" session is judged by
                // Light thresholds even while the level is Heavy. An unrecognised tag uses the
                // current level.
                val targetLevel = when (session.zombieTag) {
                    "light" -> CleanLevel.Light
                    "normal" -> CleanLevel.Normal
                    "heavy" -> CleanLevel.Heavy
                    else -> level
                }
                // Both thresholds must hold. For example, with time 10000 and lastActiveTimestamp
                // 4000, the session has been idle for 6000, so it qualifies only if activity is at
                // most 6000 and alreadyAlive has reached keepAlive.
                session.alreadyAlive >= targetLevel.keepAlive
                        && time - session.lastActiveTimestamp >= targetLevel.activity
            }
        }
        LogUtil.debug(TAG) { "[${zombies.size}] zombies found" }

        zombies.forEach {
            LogUtil.debug(TAG) { "kill zombie [$it]" }
            zombieKiller(it)
        }

        if (zombies.isNotEmpty()) {
            // A GC is requested only when at least one session was killed.
            Runtime.getRuntime().gc()
        }
    }

    companion object {
        private const val TAG = "ZombieMemoryCleaner"
    }
}
