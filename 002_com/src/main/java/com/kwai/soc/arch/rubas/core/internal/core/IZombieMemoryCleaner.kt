/*
 * Contract for a cleaner that can be started, stopped and told a CleanLevel.
 */
package com.kwai.soc.arch.rubas.core.internal.core

internal interface IZombieMemoryCleaner {
    fun startMonitor()

    fun stopMonitor()

    fun onMemoryClean(level: CleanLevel)
}
