package com.kwai.yoda.hybrid

/**
 * Handles the app-wide web config, including the resources preloaded for pages.
 */
interface AppConfigHandler {
    /** Removes the preloaded resources, on the calling thread. */
    fun clearPreloadSync()
}
