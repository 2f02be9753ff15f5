package com.kwai.soc.arch.rubas.core.internal

import com.kwai.soc.arch.rubas.base.IWorker

object WorkerFactory {
    /**
     * @param name      thread name
     * @return Worker
     */
    fun obtain(name: String): IWorker {
        // Each call makes a new, unstarted Worker; nothing is shared or cached.
        return Worker(name)
    }
}
